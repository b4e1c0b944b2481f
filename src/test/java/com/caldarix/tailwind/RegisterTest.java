/*
 * Tests driver sign-up across two screens: RegisterActivity's form, then RealName's five document
 * photos and agreement, ending on the login screen. choose opens a drop-down and picks a row, pick
 * taps a document tile and opens the gallery, and photo goes on through the crop step, writing a
 * 300x300 blue JPEG where the app asked. The full run logs in afterwards and fetches each document
 * from the server. The form test walks every validation message in order, and the RealName test
 * checks its own messages, a refused code, and that the photo files go once the screen is
 * destroyed.
 */
package com.caldarix.tailwind;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.caldarix.tailwind.Activitys.LoginActivity;
import com.caldarix.tailwind.Activitys.RealName;
import com.caldarix.tailwind.Activitys.RegisterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTest {
    /**
     * Document tiles in the order RealName's messages ask for them, so index k pairs with message
     * k in realNameChecksAndRefusal.
     */
    private static final int[] TILES = {R.id.img_Positive, R.id.other_btn, R.id.img_driving_license, R.id.drivings_License_btn, R.id.img1};

    /**
     * The cast selects the shadowOf overload that returns the application shadow, which knows the
     * latest popup.
     */
    private static PopupWindow popup() { return shadowOf((Application) app()).getLatestPopupWindow(); }

    private static Application app() { return org.robolectric.RuntimeEnvironment.getApplication(); }

    /** Picks an entry of the drop-down the view opens. */
    private static void choose(Activity a, int id, int item) {
        click(a, id);
        ListView l = popup().getContentView().findViewById(R.id.my_popup_list);
        l.performItemClick(null, item, item);
        // Settles the main looper so the chosen value shows before the caller reads the field.
        idle();
    }

    /** Taps a document tile and opens the gallery; answers the gallery's request. */
    private static Intent pick(Activity a, int tile) {
        click(a, tile);
        popup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        // The gallery intent, so the caller can answer it with a picture or a cancel.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** Taps a document tile, picks a gallery picture and crops it: the cropper writes a real JPEG where the app asked; answers its path. */
    private static String photo(Activity a, int tile) throws IOException {
        Intent pick = pick(a, tile);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The app hands the picked URI on to the cropper, whose answer below comes with a real
        // file.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        // 300x300, well above the 120x120 the server keeps, so the size check after login shows
        // the picture was shrunk.
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        String path = ((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        try (FileOutputStream o = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
        idle();
        return path;
    }

    @Test
    public void registerInTwoStepsThenLogIn() throws Exception {
        String phone = newPhone();
        Activity l = start(LoginActivity.class);
        click(l, R.id.login_register);
        Activity r = follow(l);
        type(r, R.id.register_city, "成都");
        type(r, R.id.register_carType, "大众朗逸");
        choose(r, R.id.register_cat_site, 1);
        // Item 1 of the seat drop-down reads "7".
        assertEquals("7", text(r, R.id.register_cat_site));
        type(r, R.id.carNum, "川A12345");
        type(r, R.id.carOwnerName, "李四");
        type(r, R.id.carDate, "2018-01-01");
        type(r, R.id.driverName, "张三");
        choose(r, R.id.register_gender_linear, 0);
        type(r, R.id.cardNum, "510101199001011234");
        type(r, R.id.pNum, phone);
        click(r, R.id.register_getPhoneCode);
        waitForDialog("获取验证码成功");
        // The code comes from the server's record of the last SMS sent to that phone.
        type(r, R.id.register_code, server.lastSmsCode(phone));
        type(r, R.id.register_password, "abc123");
        type(r, R.id.register_sure_password, "abc123");
        type(r, R.id.license_date, "2015-06-01");
        photo(r, R.id.register_image); // optional portrait: sent to the server, then shown
        waitFor(() -> ((ImageView) r.findViewById(R.id.register_image)).getDrawable() instanceof BitmapDrawable);
        click(r, R.id.register);
        Activity n = follow(r);
        // Fills all five tiles; once their pictures are in, the hint views positive_text and text1
        // are hidden.
        for (int t : TILES) photo(n, t);
        assertEquals(View.GONE, n.findViewById(R.id.positive_text).getVisibility());
        assertEquals(View.GONE, n.findViewById(R.id.text1).getVisibility());
        // The agreement must be chosen before realName_push goes through.
        click(n, R.id.agree);
        click(n, R.id.realName_push);
        waitFor(() -> dialogShows("资料提交成功"));
        assertEquals(LoginActivity.class.getName(), shadowOf(n).getNextStartedActivity().getComponent().getClassName());
        later(2000);
        assertTrue(n.isFinishing());
        logIn(phone, "abc123");
        int id = new JSONObject(prefs("loginMessage").getString("msg", "")).getInt("id");
        // Each document is stored as <id>_<name>.jpg; the 300-pixel upload must come back 120x120.
        for (String d : new String[]{"sfzzm", "sfzbm", "clxsz", "cljsz", "clbxd"}) { // the server holds the five pictures, made smaller
            byte[] j = fetch("upload/doc/" + id + "_" + d + ".jpg");
            Bitmap b = BitmapFactory.decodeByteArray(j, 0, j.length);
            assertEquals(120, b.getWidth());
            assertEquals(120, b.getHeight());
        }
    }

    @Test
    public void registerFormChecksInOrder() {
        Activity r = start(RegisterActivity.class);
        // With nothing typed, the code button asks for the phone number first.
        steps(r, R.id.register_getPhoneCode, "请填写电话号码");
        // After the first expected message, the list alternates a field, a value to type and the
        // next expected message, so each message is the first check still failing; for example
        // carNum "A12345" gives a format error and "川A12345" passes.
        steps(r, R.id.register, "请选择城市", R.id.register_city, "成都", "请输入车牌号", R.id.carNum, "A12345", "车牌号格式错误",
                R.id.carNum, "川A12345", "请选择车型", R.id.register_carType, "大众", "请选择车座数",
                R.id.register_cat_site, "5", "请输入车主姓名", R.id.carOwnerName, "Li", "车主姓名格式错误",
                R.id.carOwnerName, "李四", "请输入注册时间", R.id.carDate, "2018/01/01", "车辆注册日期格式错误",
                R.id.carDate, "2018-01-01", "请输入司机姓名", R.id.driverName, "Zhang", "司机姓名格式错误",
                R.id.driverName, "张三", "请选择性别", R.id.register_gender, "女", "请输入身份证号",
                R.id.cardNum, "51010119900101", "身份证号码格式错误", R.id.cardNum, "510101900101123", "请输入电话号码",
                R.id.pNum, "12345678901", "手机号码格式错误", R.id.pNum, "13912345678", "请输入验证码",
                R.id.register_code, "123456", "请输入密码", R.id.register_password, "abc", "密码格式错误",
                R.id.register_password, "abc123", "请输入确认密码", R.id.register_sure_password, "abc124", "两次输入密码不一致",
                R.id.register_sure_password, "abc123", "请输入驾照领取日期", R.id.license_date, "2015-13-01", "驾照领取日期格式错误");
        // A real month after 2015-13-01 was refused, so the form passes every check and starts
        // RealName.
        type(r, R.id.license_date, "2015-12-01");
        click(r, R.id.register);
        Intent i = shadowOf(r).getNextStartedActivity();
        assertEquals(RealName.class.getName(), i.getComponent().getClassName());
        // Typing 女 gives gender 0; the default 2 would show if the extra were absent.
        assertEquals(0, i.getIntExtra("gender", 2));
        // cartype carries the seat count typed earlier, "5", not the car model.
        assertEquals("5", i.getStringExtra("cartype"));
    }

    @Test
    public void realNameChecksAndRefusal() throws IOException {
        // RealName is built directly with the extras it needs, and code "000000" is refused by the
        // server at the end.
        ActivityController<RealName> c = Robolectric.buildActivity(RealName.class, new Intent(app(), RealName.class)
                .putExtra("phoneNum", newPhone()).putExtra("password", "abc123").putExtra("code", "000000")).setup();
        Activity n = c.get();
        // A cancelled pick leaves the first tile empty, so the first message still asks for it.
        shadowOf(n).receiveResult(pick(n, TILES[0]), Activity.RESULT_CANCELED, null); // a cancelled pick chooses nothing
        String[] m = {"请选择身份证正面", "请选择身份证反面", "请选择行驶证", "请选择驾驶证", "请选择车辆保险单"};
        String[] paths = new String[5];
        for (int k = 0; k < 5; k++) {
            steps(n, R.id.realName_push, m[k]);
            paths[k] = photo(n, TILES[k]);
        }
        steps(n, R.id.realName_push, "请选中注册协议");
        click(n, R.id.i_agree);
        click(n, R.id.agree);
        steps(n, R.id.realName_push, "请选中注册协议");
        click(n, R.id.agree);
        click(n, R.id.realName_push);
        waitForDialog("验证码错误");
        // While the screen is open each photo sits under the app's external files folder and is
        // not empty.
        for (String p : paths) assertTrue(p, p.startsWith(n.getExternalFilesDir(null).getPath()) && new File(p).length() > 0);
        c.pause().stop().destroy(); // the documents stay in the app's own folder, and only while the screen is open
        for (String p : paths) assertFalse(p, new File(p).exists());
    }
}
