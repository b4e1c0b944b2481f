/*
 * Tests the driver profile screens against the running server. http posts a URL-encoded form and
 * is reused by other tests, and post decodes its answer as text. Edits are verified by reading the
 * driver back from the server. The portrait test answers the gallery and crop requests by hand and
 * compares the uploaded bytes with what the server serves, then checks three screens load the new
 * picture. The QR test decodes the drawn code with ZXing.
 */
package com.caldarix.tailwind;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldarix.tailwind.Activitys.CancelAccount;
import com.caldarix.tailwind.Activitys.ChangePersonMessage;
import com.caldarix.tailwind.Activitys.LoginActivity;
import com.caldarix.tailwind.Activitys.MainActivity;
import com.caldarix.tailwind.Activitys.PersonCenter;
import com.caldarix.tailwind.Activitys.QrCodeActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {
    /** POSTs a form to the server stand-in (as another party would) and returns the body. */
    static byte[] http(AppTest t, String path, String... kv) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(t.server.httpUrl() + path).openConnection();
            c.setDoOutput(true);
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            try (OutputStream o = c.getOutputStream()) { o.write(b.toString().getBytes(UTF_8)); }
            // A status of 400 or more makes getInputStream throw, which fails the test through the
            // catch.
            try (InputStream in = c.getInputStream()) { return in.readAllBytes(); }
        } catch (Exception e) { throw new AssertionError(e); }
    }

    static String post(AppTest t, String path, String... kv) { return new String(http(t, path, kv), UTF_8); }

    /**
     * The popup last shown in the app; callers read it right after the tap that opens it.
     */
    private static android.widget.PopupWindow popup() { return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(); }

    /**
     * The phone field of the JSON that login stored under "msg"; an empty "msg" makes JSONObject
     * throw.
     */
    private String phone() throws Exception { return new JSONObject(prefs("loginMessage").getString("msg", "")).getString("phone"); }

    @Test
    public void profileShowsTheServersDriver() throws Exception {
        login();
        Activity a = start(PersonCenter.class);
        // The name comes from the server, so poll rather than read once.
        waitFor(() -> text(a, R.id.personCenter_name).equals("张师傅"));
        assertEquals("电话号码：" + phone(), text(a, R.id.personCenter_phoneNum));
        assertEquals("性别：女", text(a, R.id.personCenter_gender)); // seeded sex 2: anything but 1 is 女
    }

    @Test
    public void profileEditReachesTheServer() {
        int id = login();
        Activity a = start(ChangePersonMessage.class);
        assertEquals("张师傅", text(a, R.id.change__text_name));
        // The 姓名 field the driver types in is the one the form sends.
        assertEquals("请输入姓名", String.valueOf(((TextView) a.findViewById(R.id.change__text_name)).getHint()));
        type(a, R.id.change__text_name, "王师傅");
        // Clearing the city makes the first submit stop at the city prompt.
        type(a, R.id.change_city, "");
        click(a, R.id.change_post);
        assertEquals("请输入所在城市", dialogText());
        later(3000);
        // 3000 ms after the prompt the form must still be open: a failed check does not close it.
        assertFalse(a.isFinishing());
        type(a, R.id.change_city, "成都");
        type(a, R.id.change_num, "川A12345");
        type(a, R.id.change_carOwnerName, "李四");
        type(a, R.id.change_license_date, "2015-06-01");
        type(a, R.id.change_cardNum, "110101199003071234");
        click(a, R.id.carType_linear);
        ListView l = popup().getContentView().findViewById(R.id.my_popup_list);
        // Row 0 of the car-type popup is expected to fill in 德系.
        l.performItemClick(null, 0, 0);
        assertEquals("德系", text(a, R.id.change_carType));
        click(a, R.id.change_post);
        waitFor(() -> dialogShows("提交成功"));
        // Reads the stored driver back by id; each fragment is matched as raw JSON text, so
        // spacing and number form must match exactly.
        String s = post(this, "shunfeng/driverbase/findDriverUserById", "id", "" + id);
        for (String v : new String[]{"\"car_name\":\"王师傅\"", "\"city\":\"成都\"", "\"sex\":1", "\"car_series\":\"德系\"", "\"realname\":\"李四\"", "\"identity_card\":\"110101199003071234\""})
            assertTrue(s, s.contains(v));
        later(3000);
        // After success the form closes by itself once the delay has passed.
        assertTrue(a.isFinishing());
        Activity p = start(PersonCenter.class);
        waitFor(() -> text(p, R.id.personCenter_name).equals("王师傅"));
    }

    /** A w x w JPEG written where the intent's EXTRA_OUTPUT points, as the crop app would. */
    private static byte[] photo(Intent i, int w) throws Exception {
        // The output path the app chose for the cropper; the app reads its picture back from
        // there.
        String path = ((Uri) i.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        try (OutputStream o = new FileOutputStream(path)) { Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, o); }
        // The exact bytes on disk, so the upload can be compared byte for byte.
        return Files.readAllBytes(Paths.get(path));
    }

    @Test
    public void portraitChangeIsUploaded() throws Exception {
        login();
        Activity a = start(PersonCenter.class);
        click(a, R.id.personCenter_img);
        popup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        // The first request for a result is the gallery pick; its answer is delivered by hand.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        // The crop request must carry the picked URI as its data.
        assertEquals(picked, crop.getData());
        byte[] sent = photo(crop, 30);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
        // The upload has finished when the stored login JSON gains headPicture; its value is a
        // server path fetched below.
        waitFor(() -> prefs("loginMessage").getString("msg", "").contains("headPicture"));
        String head = new JSONObject(prefs("loginMessage").getString("msg", "")).getString("headPicture");
        // The server must hand back exactly the JPEG the cropper wrote.
        assertTrue(Arrays.equals(sent, http(this, head)));
        // The result code the screen sets after a portrait change.
        assertEquals(100, shadowOf(a).getResultCode());
        // The new picture, fetched from the server the app is pointed at, on the home screen, a new
        // PersonCenter and the login screen at the next start (which scales it to 81).
        shows(start(MainActivity.class), R.id.main_portrait, 30);
        shows(start(PersonCenter.class), R.id.personCenter_img, 30);
        shows(start(LoginActivity.class), R.id.login_image, 81);
    }

    /** Waits until the view shows a picture w pixels wide that Picasso loaded (its dispatcher waits on the app's clock). */
    private static void shows(Activity a, int id, int w) {
        ImageView v = a.findViewById(id);
        // A placeholder fails the Picasso class test and a stale picture fails the width test, so
        // only the newly loaded bitmap passes.
        FastOrderTest.until(() -> v.getDrawable() instanceof BitmapDrawable && v.getDrawable().getClass().getName().startsWith("com.squareup.picasso")
                && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == w);
    }

    @Test
    public void qrCodeCarriesTheDriverId() throws Exception {
        int id = login();
        Activity a = start(QrCodeActivity.class);
        // The code drawn into the qrCode view; a drawable that is not a BitmapDrawable would throw
        // ClassCastException.
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.qrCode)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // HybridBinarizer turns the ARGB pixels into black and white; decode throws if no QR code
        // is found. The text must be the driver id alone.
        String s = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        assertEquals("" + id, s);
    }

    @Test
    public void cancelAccountNamesThePhone() throws Exception {
        login();
        Activity a = start(CancelAccount.class);
        assertEquals("将" + phone() + "所绑定的账号注销", text(a, R.id.cancel_phone));
        ArrayList<View> b = new ArrayList<>();
        // The confirm button is found by its label.
        a.getWindow().getDecorView().findViewsWithText(b, "确认注销", View.FIND_VIEWS_WITH_TEXT);
        b.get(0).performClick();
        // Confirms in the dialog; 2000 ms later the screen must be closing.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelAccount_sure).performClick();
        later(2000);
        assertTrue(a.isFinishing());
    }
}
