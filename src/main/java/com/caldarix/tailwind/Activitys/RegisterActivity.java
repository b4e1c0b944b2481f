/*
 * Collects a driver's registration form, checks each field in a fixed order, and passes the values
 * in a Bundle to RealName. Popups fill the gender and seat-count labels. The code button sends the
 * phone number through ReturnUtils and starts a 60-second countdown. The avatar goes from the
 * camera or gallery into a crop activity; the cropped file is uploaded and shown only after the
 * server reports success. Messages go through showDialog, and a Handler message closes the dialog
 * a second later. The fields tag, imageUri and outputImage are set before each photo activity
 * starts and read back in onActivityResult.
 */
package com.caldarix.tailwind.Activitys;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldarix.tailwind.CustomView.ChangePortraitPopup;
import com.caldarix.tailwind.CustomView.MyDialog;
import com.caldarix.tailwind.CustomView.MyPopupWindow;
import com.caldarix.tailwind.InterNet.ReturnUtils;
import com.caldarix.tailwind.MyUtils.PermissionUtils;
import com.caldarix.tailwind.MyUtils.RegularUtils;
import com.caldarix.tailwind.R;
import com.caldarix.tailwind.enity.DriverMessage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for popup selections, verification-code replies and avatar upload
 * replies.
 */
public class RegisterActivity extends AppCompatActivity implements MyPopupWindow.MyPopupCallBack, ReturnUtils.PhoneCodeResult, ReturnUtils.PostPortrait {
    private MyPopupWindow popup;
    private ChangePortraitPopup popup_change;
    private String[] titles;
    private EditText city, carType, registerDate, licenseDate, carNum, carOwnerName, driverName, cardNum, phoneNum, password, passwordSure, phoneCode;
    private TextView gender, sites;
    private Button regist, getPhoneCode;
    private final String spinnerTAG = "Spinner";
    private Bitmap bitmap;
    private CircleImageView img;
    //当前头像标签
    private int tag;
    /**
     * Points at register_portrait.jpg in external storage. It is the camera's output, the crop
     * source for camera shots, the crop output, and the image read back after a successful upload.
     */
    private Uri imageUri;
    /**
     * The File behind imageUri; sendPortrait uploads this file.
     */
    private File outputImage;
    /**
     * Request code for both camera and gallery results, and also the tag value that means the
     * camera was the source.
     */
    private static final int CUT_PICTURE = 1;
    /**
     * Request code for the crop result, and also the tag value that means the gallery was the
     * source.
     */
    private static final int SHOW_PICTURE = 2;
    /**
     * Kept so that onDestroy can cancel a countdown that is still running.
     */
    private CountDownTimer timer;
    private final String REGISTERTAG = "LOGINACTIVITY";
    /**
     * The last dialog from MyDialog.toast; it is passed back into the next toast call and closed
     * by handler message 100.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置沉浸式状态栏
        ChangeStatus.initBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);

        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // These lookups only find views after setContentView has run in onCreate.
        city = (EditText) findViewById(R.id.register_city);
        carType = (EditText) findViewById(R.id.register_carType);
        gender = (TextView) findViewById(R.id.register_gender);
        img = (CircleImageView) findViewById(R.id.register_image);
        sites = (TextView) findViewById(R.id.register_cat_site);
        carNum = (EditText) findViewById(R.id.carNum);
        carOwnerName = (EditText) findViewById(R.id.carOwnerName);
        registerDate = (EditText) findViewById(R.id.carDate);
        driverName = (EditText) findViewById(R.id.driverName);
        cardNum = (EditText) findViewById(R.id.cardNum);
        phoneNum = (EditText) findViewById(R.id.pNum);
        licenseDate = (EditText) findViewById(R.id.license_date);
        phoneCode = (EditText) findViewById(R.id.register_code);
        getPhoneCode = (Button) findViewById(R.id.register_getPhoneCode);
        password = (EditText) findViewById(R.id.register_password);
        passwordSure = (EditText) findViewById(R.id.register_sure_password);
        regist = (Button) findViewById(R.id.register);
    }

    public void printLogE(String logTag, String content) {
        Log.e(logTag, content);
    }

    /**
     * 点击监听
     *
     * @param v 按钮或者文本
     */
    public void registerClick(View v) {
        // Dispatches by view ID; any other ID does nothing.
        switch (v.getId()) {
            case R.id.register_back:
                finish();
                break;
            case R.id.register_image:
                chooseSystemPicture();
                break;
            case R.id.register_cat_site:
                //选择车座数
                showCarSitePopup();

                break;
            case R.id.register_gender_linear:
                //选择性别
                showGenderPopup();
                break;
            case R.id.register_getPhoneCode:
                String phone = phoneNum.getText().toString();
                // Only empty text is rejected here. The PHONENUM format check happens later in
                // judgeNull, so a malformed number is still sent and still starts the countdown.
                if (!phone.equals("")) {
                    ReturnUtils.send(phone, this);
                    // The countdown starts as soon as the request is issued, before
                    // phoneCodeResult reports success or failure.
                    showTimeCount();
                } else {
                    showDialog("请填写电话号码");
                }


                break;
            case R.id.register:
                regist.setSelected(true);
                register();
                break;
        }
    }

    /**
     * 注册
     */
    private void register() {
        String passwordText = password.getText().toString();//获取密码
        String cityText = city.getText().toString();//获取城市
        String carNumText = carNum.getText().toString();//获取车牌号
        String carTypeText = carType.getText().toString();//获取车型
        String carSite = sites.getText().toString();//获取车座数
        String ownNameText = carOwnerName.getText().toString();//获取车主姓名
        String registerTimeText = registerDate.getText().toString();//获取注册日期
        String driverNameText = driverName.getText().toString();//获取司机姓名
        String passwordSureText = passwordSure.getText().toString();//获取确认密码
        String genderStr = gender.getText().toString();//获取司机性别
        // Code 2 means no gender was chosen, and judgeNull rejects it. For example, "女" gives 0,
        // "男" gives 1, and any other label text stays 2.
        int genderText = 2;
        if (genderStr.equals("男")) {
            genderText = 1;
        } else if (genderStr.equals("女")) {
            genderText = 0;
        }
        String cardNumText = cardNum.getText().toString();//获取司机身份证号码
        String phoneNumText = phoneNum.getText().toString();//获取司机电话
        String codeText = phoneCode.getText().toString();//获取验证码
        String licenseDateText = licenseDate.getText().toString();//获取领证日期
        // judgeNull shows only the first failing message and returns false, so RealName opens only
        // when every field passes.
        boolean isRight = judgeNull(passwordText, cityText, carNumText, carTypeText, carSite, ownNameText,
                registerTimeText, driverNameText, genderText, cardNumText, phoneNumText, passwordSureText, codeText, licenseDateText);//判断密码 确认密码有效性；判断空
        if (isRight) {
            Intent intent = new Intent(this, RealName.class);
            Bundle bundle = new Bundle();
            bundle.putString("password", passwordText);
            bundle.putString("city", cityText);
            bundle.putString("carNum", carNumText);
            // Key names differ from the field names: the car type text goes under "car_series" and
            // the seat count goes under "cartype". The receiving screen must read these exact
            // keys.
            bundle.putString("car_series", carTypeText);
            bundle.putString("cartype", carSite);
            bundle.putString("ownName", ownNameText);
            bundle.putString("registerTime", registerTimeText);
            bundle.putString("driverName", driverNameText);
            // Gender travels as the int code (0 or 1), not as the label text.
            bundle.putInt("gender", genderText);
            bundle.putString("cardNum", cardNumText);
            bundle.putString("phoneNum", phoneNumText);
            bundle.putString("code", codeText);
            bundle.putString("licenseDate", licenseDateText);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 判断空 判断密码有效性
     *
     * @return 有效性
     */
    private boolean judgeNull(String password, String city, String carNum, String carType, String carSite, String ownName,
                              String registerTime, String driverName, int gender, String cardNum, String phoneNum,
                              String sure, String code, String licenseDate) {
        // Checks run in this order: city, plate, car type, seats, owner name, registration date,
        // driver name, gender, ID number, phone, code, password, confirmation, license date. The
        // first failure returns, so each tap shows at most one dialog.
        if (city == null || city.equals("")) {
            showDialog("请选择城市");
            return false;
        }
        if (carNum == null || carNum.equals("")) {
            showDialog("请输入车牌号");
            return false;
        }
        // Emptiness is tested before the regex, so an empty plate gets the "please enter" message
        // instead of the format message.
        if (!carNum.matches(RegularUtils.DRIVERLISCEN)) {
            showDialog("车牌号格式错误");
            return false;
        }
        if (carType == null || carType.equals("")) {
            showDialog("请选择车型");
            return false;
        }
        if (carSite == null || carSite.equals("")) {
            showDialog("请选择车座数");
            return false;
        }
        if (ownName == null || ownName.equals("")) {
            showDialog("请输入车主姓名");
            return false;
        }
        if (!ownName.matches(RegularUtils.CHINESE)) {
            showDialog("车主姓名格式错误");
            return false;
        }
        if (registerTime == null || registerTime.equals("")) {
            showDialog("请输入注册时间");
            return false;
        }

        if (!registerTime.matches(RegularUtils.DATE)) {
            showDialog("车辆注册日期格式错误");
            return false;
        }
        if (driverName == null || driverName.equals("")) {
            showDialog("请输入司机姓名");
            return false;
        }
        if (!driverName.matches(RegularUtils.CHINESE)) {
            showDialog("司机姓名格式错误");
            return false;
        }
        if (gender == 2) {
            showDialog("请选择性别");
            return false;
        }
        if (cardNum == null || cardNum.equals("")) {
            showDialog("请输入身份证号");
            return false;
        }
        // An ID number passes if it matches either CARDNUM1 or CARDNUM2.
        if (!cardNum.matches(RegularUtils.CARDNUM1)&&!cardNum.matches(RegularUtils.CARDNUM2)) {
            showDialog("身份证号码格式错误");
            return false;
        }
        if (phoneNum == null || phoneNum.equals("")) {
            showDialog("请输入电话号码");
            return false;
        }
        if (!phoneNum.matches(RegularUtils.PHONENUM)) {
            showDialog("手机号码格式错误");
            return false;
        }
        // The code is only checked for being non-empty; its value is not checked here.
        if (code == null || code.equals("")) {
            Log.e("---", "" + code);
            showDialog("请输入验证码");
            return false;
        }
        if (password == null || password.equals("")) {
            showDialog("请输入密码");
            return false;
        }
        if (!password.matches(RegularUtils.PASSWORD)) {
            showDialog("密码格式错误");
            return false;
        }
        if (sure == null || sure.equals("")) {
            showDialog("请输入确认密码");
            return false;
        }
        // This runs only after the password has passed PASSWORD and the confirmation is non-empty,
        // so a mismatch here means the first entry is well-formed.
        if (!password.equals(sure)) {
            showDialog("两次输入密码不一致");
            return false;
        }
        if (licenseDate == null || licenseDate.equals("")) {
            showDialog("请输入驾照领取日期");
            return false;
        }
        if (!licenseDate.matches(RegularUtils.DATE)) {
            showDialog("驾照领取日期格式错误");
            return false;
        }
        return true;
    }

    /**
     * 验证码倒计时
     */
    private void showTimeCount() {
        // Runs for 60000 ms and ticks every 1000 ms. The label shows whole seconds left; for
        // example, 59500 ms left gives 59500/1000 = 59, shown as "59秒后重新获取".
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getPhoneCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
                // Keeps the button disabled on every tick, so no new code request can start during
                // the countdown.
                getPhoneCode.setClickable(false);

            }

            @Override
            public void onFinish() {
                getPhoneCode.setText("获取手机验证码");
                // Restores the original label and lets the user request a new code.
                getPhoneCode.setClickable(true);
            }
        };
        timer.start();
    }

    /**
     * 显示性别popup
     */

    private void showGenderPopup() {
        // register compares the label with exactly "男" and "女", so these titles must match those
        // strings.
        titles = new String[]{"男", "女"};
        popup = new MyPopupWindow(this, titles, gender, true);
        popup.showAsDropDown(gender);
    }


    /**
     * 显示地区popup
     */
    private void showCityPopup() {
        titles = new String[]{"成都", "北京", "上海", "南京",};
        popup = new MyPopupWindow(this, titles, city, true);
        popup.showAsDropDown(city);
    }

    /**
     * 显示车座数popup
     */
    private void showCarSitePopup() {
        // The chosen label, for example "5座", is sent unchanged under the "cartype" key.
        titles = new String[]{"5座", "7座"};
        popup = new MyPopupWindow(this, titles, sites, true);
        popup.showAsDropDown(sites);
    }

    /**
     * 点击popup选项的回调接口
     */
    @Override
    public void update(String text) {
        // Only logs the chosen text.
        printLogE("popup", "content:" + text);
    }

    //•————————————————————————————————————————头像————————————————————————————————————•//

    /**
     * 选择相机还是相册
     */
    private void chooseSystemPicture() {
        showChoosePopup();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues to the camera only when the first permission is granted. A denial does
        // nothing, and requestCode is not checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        }
    }

    /**
     * 选择更换头像
     */
    public void showChoosePopup() {
        // Both popup buttons share onClickListener, defined below.
        popup_change = new ChangePortraitPopup(this, onClickListener);

        // The window is dimmed to 0.7 alpha while the popup is shown and reset to 1 on dismiss.
        // Every way of closing the popup therefore restores brightness.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        //添加pop窗口关闭事件
        popup_change.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);

            }
        });
        View v = LayoutInflater.from(this).inflate(R.layout.popup_changeportrait, null);
        popup_change.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        params.alpha = 0.7f;
        getWindow().setAttributes(params);

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() { // 为弹出窗口实现监听类
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.btn_take_photo:
                    // If camera permission is missing, it is requested and the capture continues
                    // in onRequestPermissionsResult. The popup is dismissed in both branches.
                    PermissionUtils permissionUtils = new PermissionUtils(RegisterActivity.this, Manifest.permission.CAMERA, new String[]{Manifest.permission.CAMERA});
                    if (!permissionUtils.checkCameraPermission()) {
                        permissionUtils.askPermissions();
                    } else {
                        takePhoto();
                    }
                    popup_change.dismiss();
                    break;
                case R.id.btn_pick_photo:

                    chooseFromLocal();
                    popup_change.dismiss();
                    break;
            }
        }
    };

    /**
     * 从相机获取头像
     */
    private void takePhoto() {
        // tag 1 equals CUT_PICTURE, so onActivityResult crops imageUri, the file the camera wrote.
        tag = 1;
        imageUri = Uri.fromFile(createFile("register_portrait"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CUT_PICTURE);

    }

    /**
     * 从本地相册获取头像
     */
    private void chooseFromLocal() {
        // tag 2 equals SHOW_PICTURE, so onActivityResult crops the Uri the picker returns. The
        // output file is still recreated so the crop has a place to write.
        tag = 2;

        imageUri = Uri.fromFile(createFile("register_portrait"));
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CUT_PICTURE);
    }

    /**
     * 创建文件
     *
     * @param tag 文件名
     * @return 返回文件
     */
    private File createFile(String tag) {
        // The file name is fixed, so each new photo replaces the previous one. It is deleted and
        // recreated so it starts empty. An IOException is only logged, and the File is returned
        // anyway.
        outputImage = new File(Environment.getExternalStorageDirectory(), tag + ".jpg");
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }

            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputImage;
    }


    /**
     * 图片裁剪
     */
    private void startPhotoZoom(Uri data, int wide, int hight) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The crop source depends on tag: the camera file for tag 1, or the picked Uri for tag 2.
        if (tag == CUT_PICTURE) {
            intent.setDataAndType(imageUri, "image/*");
        } else if (tag == SHOW_PICTURE) {
            intent.setDataAndType(data, "image/*");
        }
        intent.putExtra("crop", "true");
        // The ratio uses integer division. With the 300×300 used here, aspectX is 300/300 = 1 and
        // aspectY is 1, which gives a square crop.
        intent.putExtra("aspectX", wide / hight);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", wide);
        intent.putExtra("outputY", hight);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        // The cropped image is written to imageUri (outputImage), the same file that is uploaded
        // afterwards.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, SHOW_PICTURE);
    }

    /**
     * 根据requestCode选择调用相机还是后台裁剪
     *
     * @param requestCode 请求码，表示相机还是裁剪
     * @param resultCode  返回码
     * @param data        返回的数据可以是相机拍摄的结果，也可以是裁剪后返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", "------requestCode:" + requestCode + "----resultCode:" + resultCode);
        // The chain has two stages. A CUT_PICTURE result (camera or gallery) starts the crop, and
        // a SHOW_PICTURE result uploads it. Any result other than RESULT_OK ends the chain
        // silently.
        switch (requestCode) {
            case CUT_PICTURE:
                if (resultCode == RESULT_OK) {
                    switch (tag) {
                        case CUT_PICTURE:
                            startPhotoZoom(imageUri, 300, 300);
                            break;
                        case SHOW_PICTURE:
                            startPhotoZoom(data.getData(), 300, 300);
                            break;
                    }

                }

                break;
            case SHOW_PICTURE:
                if (resultCode == RESULT_OK) {
                    // The avatar view is only updated later, in postPortait, when the server
                    // replies with success.
                    ReturnUtils.sendPortrait(outputImage, this);
                }
                break;
        }
    }

    /**
     * 获取验证码返回结果:state=success成功返回;state=fail失败返回
     *
     * @param result 返回结果
     */
    @Override
    public void phoneCodeResult(String result) {
        Log.e(REGISTERTAG, "" + result);
        try {
            // Only "success" and "fail" are handled. Any other state does nothing, and malformed
            // JSON is only logged.
            JSONObject object = new JSONObject(result);
            String state = object.optString("state");
            switch (state) {
                case "success":
                    // Calls MyDialog.toast directly with 1, where showDialog passes 0, then
                    // schedules the same one-second dismissal.
                    dialog = MyDialog.toast("获取验证码成功", this, dialog, 1);
                    handler.sendEmptyMessageDelayed(100, 1000);
                    break;
                case "fail":
                    showDialog("获取验证码失败，请重试");
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取验证码失败
     */
    @Override
    public void phoneCodeFail() {
        // Called when the code request fails at the network level, as opposed to a "fail" state in
        // the reply.
        showDialog("网络请求失败");
    }

    @Override
    public void postPortait(String result) {
        Log.e(REGISTERTAG, "" + result);
        try {
            JSONObject object = new JSONObject(result);
            String state = object.optString("state");
            switch (state) {
                case "success":
                    // The returned data is only logged. The avatar shown comes from the local
                    // cropped file.
                    String data = object.optString("data");
                    Log.e(REGISTERTAG, data + "imageuri" + imageUri);
                    // Reads the cropped file back through imageUri. The bitmap is kept in a field
                    // so onDestroy can recycle it. Any IOException here is only logged, and the
                    // avatar stays unchanged.
                    InputStream in = getContentResolver().openInputStream(imageUri);
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    img.setImageBitmap(bitmap);
                    break;
                case "fail":
                    // An upload reported as failed is only logged; the user sees no dialog.
                    String msg = object.optString("msg");
                    Log.e(REGISTERTAG, msg);
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void postPortraitFail() {
        showDialog("网络请求失败");
    }

    /**
     * Toast
     *
     * @param text dialog提示内容
     */
    public void showDialog(String text) {
        // Each call queues its own message 100, which closes the current dialog after 1000 ms.
        dialog = MyDialog.toast(text, this, dialog, 0);
        handler.sendEmptyMessageDelayed(100, 1000);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 100 is handled: it closes the dialog if one exists.
            switch (msg.what) {
                case 100:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick calls from touching the button after the screen is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        if (bitmap != null) {
            // Frees the decoded avatar bitmap.
            bitmap.recycle();
        }
    }

    /**
     * 获取司机电话号码
     *
     * @return 电话号码
     */
    private String getPhone() {
        // Reads the JSON saved under "msg" in the "loginMessage" preferences, maps it to
        // DriverMessage with Gson, and returns its phone number.
        SharedPreferences sp = getSharedPreferences("loginMessage", MODE_PRIVATE);
        String sharedPreferencesMsg = sp.getString("msg", "");
        Gson gson = new Gson();
        DriverMessage driver = gson.fromJson(sharedPreferencesMsg, DriverMessage.class);
        return driver.getPhone();
    }
}
