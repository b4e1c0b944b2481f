/*
 * Shows the signed-in driver's profile and lets them replace their portrait. The driver id and
 * phone come from the Gson-encoded "msg" entry in the "loginMessage" preferences, and the id
 * drives ReturnUtils.oneDriver, whose reply fills the views. Tapping the portrait opens a popup to
 * shoot or pick a photo; the image goes to a fixed external-storage file, is cropped to 300×300
 * into the same file, and is then uploaded. On upload success the new picture path is saved into
 * the stored login message, the cropped file is displayed, and result code 100 is set.
 */
package com.caldarix.tailwind.Activitys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.caldarix.tailwind.CustomView.ChangePortraitPopup;
import com.caldarix.tailwind.CustomView.MyDialog;
import com.caldarix.tailwind.InterNet.ReturnUtils;
import com.caldarix.tailwind.MyUtils.PermissionUtils;
import com.caldarix.tailwind.MyUtils.UrlUtils;
import com.caldarix.tailwind.R;
import com.caldarix.tailwind.enity.DriverMessage;
import com.caldarix.tailwind.enity.PersonCeterMessage;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonCenter extends AppCompatActivity implements ReturnUtils.OneDriverMessage, ReturnUtils.PostPortrait {

    private final String PERSONTAG = "PersonCenter";
    private CircleImageView img;
    private TextView name;
    private TextView name1;
    private TextView city;
    private TextView gender;
    private TextView phoneNum;
    private TextView carNum;
    private TextView carType;
    private TextView carOwnerName;
    private TextView carDate;
    private TextView cardNum;
    private AlertDialog dialog;
    private ChangePortraitPopup popup_change;
    /**
     * outputImage and imageUri point at the same file, which createFile recreates on each photo
     * action. The camera, the crop output, the upload and the final display all use it.
     */
    private File outputImage;
    private Uri imageUri;
    private Bitmap bitmap;

    /**
     * Request codes: CUT_PICTURE marks the return from the camera or gallery, and SHOW_PICTURE
     * marks the return from the crop screen.
     */
    private static final int CUT_PICTURE = 1;
    private static final int SHOW_PICTURE = 2;
    /**
     * Set to 1 by takePhoto and 2 by chooseFromLocal; startPhotoZoom reads it to choose the crop
     * source.
     */
    private int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ChangeStatus.initBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center);
        initView();
        initData();
    }

    private void initData() {
        ReturnUtils.oneDriver(getId(), this);
    }

    private void initView() {
        img = (CircleImageView) findViewById(R.id.personCenter_img);
        name = (TextView) findViewById(R.id.personCenter_name);
        name1 = (TextView) findViewById(R.id.personCenter_name1);
        city = (TextView) findViewById(R.id.personCenter_city);
        gender = (TextView) findViewById(R.id.personCenter_gender);
        phoneNum = (TextView) findViewById(R.id.personCenter_phoneNum);
        carNum = (TextView) findViewById(R.id.personCenter_carNum);
        carType = (TextView) findViewById(R.id.personCenter_carType);
        carOwnerName = (TextView) findViewById(R.id.personCenter_carOwnerName);
        carDate = (TextView) findViewById(R.id.personCenter_carDate);
        cardNum = (TextView) findViewById(R.id.personCenter_cardNum);
    }

    public void personCenterClick(View v) {
        switch (v.getId()) {
            case R.id.personCenter_back:
                finish();
                break;
            case R.id.personCenter_change:
                Intent intent = new Intent(this, ChangePersonMessage.class);
                startActivity(intent);
                break;
            case R.id.personCenter_img:
                showChoosePopup();
                break;
        }
    }

    /**
     * Decodes the stored login message with Gson to read the driver id. A saved login message must
     * exist, because the decoded object is used without a null check.
     */
    public int getId() {
        SharedPreferences sp = getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
        String msg = sp.getString("msg", "");
        Gson gson = new Gson();
        DriverMessage driverMessage = gson.fromJson(msg, DriverMessage.class);
        return driverMessage.getId();
    }

    @Override
    public void oneDriverMessage(String result) {
        Log.e(PERSONTAG, result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            String state = jsonObject.optString("state");
            switch (state) {
                case "success":
                    String data = jsonObject.optString("data");
                    Gson gson = new Gson();
                    PersonCeterMessage msg = gson.fromJson(data, PersonCeterMessage.class);
                    setData(msg);
                    break;
                case "fail":
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setData(PersonCeterMessage msg) {
        // The portrait URL is UrlUtils.HTTPIP joined to the stored picture path. For sex, a value
        // of 1 shows male and every other value shows female.
        Picasso.with(this).load(Uri.parse(UrlUtils.HTTPIP + msg.getHead_picture())).into(img);
        name.setText(msg.getCar_name());
        name1.setText("姓名：" + msg.getCar_name());
        city.setText("所在城市：" + msg.getCity());
        if (msg.getSex() == 1) {
            gender.setText("性别：男");
        } else {
            gender.setText("性别：女");
        }

        phoneNum.setText("电话号码：" + msg.getPhone());
        carNum.setText("车牌号码：" + msg.getPlate_number());
        carType.setText("车系：" + msg.getCar_series());
        carOwnerName.setText("车主姓名：" + msg.getRealname());
        carDate.setText("车辆注册日期：" + msg.getCar_registerdate());
        cardNum.setText("身份证号码：" + msg.getIdentity_card());
    }

    @Override
    public void onDriverFail() {
        MyDialog.toast("网络访问失败", this, dialog, 0);
    }

    /**
     * Dims the activity window to 0.7 alpha while the portrait popup is open, and the dismiss
     * listener restores 1.0. The popup is anchored at the bottom of a freshly inflated view rather
     * than one in the current layout.
     */
    public void showChoosePopup() {
        popup_change = new ChangePortraitPopup(PersonCenter.this, onClickListener);
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        popup_change.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        View v = LayoutInflater.from(PersonCenter.this).inflate(R.layout.popup_changeportrait, null);
        popup_change.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
    }

    /**
     * Taking a photo needs the CAMERA permission. If it is missing, it is requested and the photo
     * is taken in onRequestPermissionsResult instead. The popup is dismissed in either case.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    PermissionUtils permissionUtils = new PermissionUtils(PersonCenter.this,
                            Manifest.permission.CAMERA, new String[]{Manifest.permission.CAMERA});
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        }
    }

    /**
     * The camera writes straight to the prepared file through EXTRA_OUTPUT, so the crop step later
     * reads the photo from imageUri.
     */
    private void takePhoto() {
        tag = 1;
        imageUri = Uri.fromFile(createFile("register_portrait"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CUT_PICTURE);
    }

    /**
     * The picker returns the chosen image's Uri in the result data. The prepared file is passed as
     * EXTRA_OUTPUT and later receives the cropped image.
     */
    private void chooseFromLocal() {
        tag = 2;
        imageUri = Uri.fromFile(createFile("register_portrait"));
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CUT_PICTURE);
    }

    /**
     * Deletes any earlier file of the same name in external storage and creates an empty one, so
     * each attempt starts fresh. IO errors are only logged, and the File is returned anyway.
     */
    private File createFile(String fileName) {
        outputImage = new File(Environment.getExternalStorageDirectory(), fileName + ".jpg");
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the camera or gallery returns OK, the image is cropped to 300×300; when the crop
        // returns OK, the file is uploaded with the stored phone number. Cancelled results do
        // nothing.
        Log.e("onActivityResult", "------requestCode:" + requestCode + "----resultCode:" + resultCode);
        switch (requestCode) {
            case CUT_PICTURE:
                if (resultCode == RESULT_OK) {
                    startPhotoZoom(data, 300, 300);
                }
                break;
            case SHOW_PICTURE:
                if (resultCode == RESULT_OK) {
                    ReturnUtils.changePortrait(outputImage,getPhone(), this);
                }
                break;
        }
    }

    /**
     * Builds a request for the system crop action, with the camera file as source for tag 1 or the
     * picked Uri for tag 2. aspectX is w / h in integer math, so 300 and 300 give 1, a 1:1 ratio.
     * The output overwrites imageUri, which is the file later uploaded.
     */
    private void startPhotoZoom(Intent data, int w, int h) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (tag == 1) {
            intent.setDataAndType(imageUri, "image/*");
        } else if (tag == 2) {
            intent.setDataAndType(data.getData(), "image/*");
        }
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", w / h);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", w);
        intent.putExtra("outputY", h);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, SHOW_PICTURE);
    }

    @Override
    public void postPortait(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            String state = jsonObject.optString("state");
            switch (state) {
                case "success":
                    String portrait = jsonObject.optString("data");
                    changeImage(portrait);
                    InputStream in = getApplicationContext().getContentResolver().openInputStream(imageUri);
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    img.setImageBitmap(bitmap);
                    setResult(100, new Intent());
                    break;
                case "fail":
                    String msg = jsonObject.optString("msg");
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
        Toast.makeText(this, "上传头像失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Rewrites the stored login message with the new head picture, so the saved copy carries the
     * new path. Nothing happens when no login message is stored.
     */
    private void changeImage(String portrait) {
        SharedPreferences sp = getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
        String msg = sp.getString("msg", "");
        if (!msg.equals("")) {
            Gson gson = new Gson();
            DriverMessage driverMessage = gson.fromJson(msg, DriverMessage.class);
            driverMessage.setHeadPicture(portrait);
            String s = gson.toJson(driverMessage);
            Log.e("DriverMessage", "msg" + s);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("msg", s);
            edit.commit();
        }
    }

    /**
     * Decodes the login message the same way as getId and returns the phone number that is sent
     * with the portrait upload.
     */
    private String getPhone() {
        SharedPreferences sp = getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
        String msg = sp.getString("msg", "");
        Gson gson = new Gson();
        DriverMessage driverMessage = gson.fromJson(msg, DriverMessage.class);
        return driverMessage.getPhone();
    }
}
