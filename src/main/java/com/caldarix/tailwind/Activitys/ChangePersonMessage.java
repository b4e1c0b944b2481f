/*
 * Displays the logged-in driver's profile and lets the user edit and submit it. The profile is
 * read as Gson JSON from the "msg" entry of the "loginMessage" preferences, gender and car series
 * are picked from drop-down popups, and the form is validated and sent through ReturnUtils. A new
 * portrait comes either from the camera (request SHOW_PICTURE) or from the gallery (CUT_PICTURE,
 * then a crop that returns SHOW_PICTURE), and every SHOW_PICTURE result uploads outputImage.
 * Server replies come back as JSON with a "state" field through postPortait, changeDriverMessage
 * and their fail callbacks. Short prompts are held in dialog1 and the success dialog in dialog,
 * and the handler dismisses them on delayed messages 200 and 100.
 */
package com.caldarix.tailwind.Activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldarix.tailwind.CustomView.ChangePortraitPopup;
import com.caldarix.tailwind.CustomView.MyDialog;
import com.caldarix.tailwind.CustomView.MyPopupWindow;
import com.caldarix.tailwind.InterNet.ReturnUtils;
import com.caldarix.tailwind.MyUtils.UrlUtils;
import com.caldarix.tailwind.R;
import com.caldarix.tailwind.enity.DriverMessage;
import com.squareup.picasso.Picasso;
import com.zhy.autolayout.utils.AutoUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the popup callback and both ReturnUtils result interfaces, so this activity itself is
 * passed as the listener to MyPopupWindow and to the upload and update requests.
 */
public class ChangePersonMessage extends AppCompatActivity implements MyPopupWindow.MyPopupCallBack,
        ReturnUtils.PostPortrait,ReturnUtils.ChangeDriverMessage{
    private CircleImageView portrait;
    private TextView name, gender, carType;
    private EditText city, realName, carNum, carOwnerName, carDate, phoneNume, cardNum;

    /**
     * Shared by the gender and car-series pickers; each show call builds a new array and a new
     * popup, so these fields only ever hold the latest one.
     */
    private MyPopupWindow popup;
    private String[] titles;
    private AlertDialog dialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ChangeStatus.initBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_person_message);
        initView();
        setData();

    }

    /**
     * Fills the form from the stored profile as saved; any sex value other than 0 is shown as 男.
     */
    private void setData() {
        //获取车主信息的实体类
        DriverMessage enity = getEnity();
        //如果获取的对象中有头像地址
        if (enity.getHeadPicture()!=null){
            // The stored picture path is appended to UrlUtils.HTTPIP to form the URL that Picasso
            // loads into the round view.
            Picasso.with(this).load(UrlUtils.HTTPIP+getEnity().getHeadPicture()).into(portrait);
        }

        name.setText(enity.getCarName());
        if (enity.getSex()==0){
            gender.setText("女");
        }else {
            gender.setText("男");
        }

        carType.setText(enity.getCarSeries());
        city.setText(enity.getCity());

        realName.setText(enity.getRealname());
        carNum.setText(enity.getPlateNumber());
        carOwnerName.setText(enity.getRealname());
        carDate.setText(enity.getCarRegisterdate());
        phoneNume.setText(enity.getPhone());
        cardNum.setText(enity.getIdentityCard());

    }

    private void initView() {
        portrait = (CircleImageView) findViewById(R.id.change_image);
        name = (TextView) findViewById(R.id.change__text_name);
        gender = (TextView) findViewById(R.id.change_gender);
        carType = (TextView) findViewById(R.id.change_carType);
        city = (EditText) findViewById(R.id.change_city);
        realName = (EditText) findViewById(R.id.change_name);
        carNum = (EditText) findViewById(R.id.change_num);
        carOwnerName = (EditText) findViewById(R.id.change_carOwnerName);//车主姓名
        carDate = (EditText) findViewById(R.id.change_license_date);//车辆注册日期
        phoneNume = (EditText) findViewById(R.id.change_pNum);
        cardNum = (EditText) findViewById(R.id.change_cardNum);

    }

    /**
     * Dispatches taps by view id; any other id does nothing.
     */
    public void changePersonClick(View v){
        switch (v.getId()){
            case R.id.changeMBack://个人信息界面返回按钮
                finish();
                break;
            case R.id.change_image://上传头像
                chooseSystemPicture();
                break;
            case R.id.gender_linear:
                showGenderPopup();
                break;
            case R.id.carType_linear:
                showCarTypePopup();
                break;
            case R.id.change_post://修改按钮
                changePersonMessage();
                break;
        }
    }

    /**
     * 修改个人信息
     */
    private void changePersonMessage() {
        String nameText = name.getText().toString();
        String gender1 = gender.getText().toString();
        //0为女，1为男，2为未选择
        int genderInt = 2;
        // Gender is read back from the displayed text, so any text other than 男 or 女 leaves the
        // code at 2, which judgeNull rejects.
        if (gender1.equals("男")){
            genderInt= 1;
        }else if (gender1.equals("女")){
            genderInt = 0;
        }
        String cityText = city.getText().toString();
        String carNumText= carNum.getText().toString();
        String carTypeText = carType.getText().toString();
        String ownNameText = carOwnerName.getText().toString();
        String carRegisterDate = carDate.getText().toString();
        String phoneText =phoneNume.getText().toString();
        String cardNumText = cardNum.getText().toString();
        // The stored profile is parsed again only to get the driver id that goes with the update;
        // if it does not parse to an object, nothing is sent.
        SharedPreferences loginMessage = getSharedPreferences("loginMessage", MODE_PRIVATE);
        String msg = loginMessage.getString("msg", "");
        Gson gson = new Gson();
        DriverMessage driverMessage = gson.fromJson(msg, DriverMessage.class);

        // Validation runs before the profile check, so missing-field prompts appear even when the
        // update cannot be sent.
        boolean b = judgeNull(nameText, genderInt, cityText, carNumText, carTypeText, ownNameText, carRegisterDate, phoneText, cardNumText);
        if (driverMessage != null && b){
            Log.e(PERSONTAG, ""+driverMessage.getId());
            ReturnUtils.changePersonMessage(nameText,genderInt,cityText,carNumText,carTypeText,ownNameText,carRegisterDate,phoneText,cardNumText,driverMessage.getId(),this);
        }
    }

    /**
     * 判断输入框的内容是否为空
     */
    private boolean judgeNull(String nameText, int genderInt, String cityText, String carNumText, String carTypeText, String ownNameText, String carRegisterDate, String phoneText, String cardNumText) {

        // Fields are checked in form order and checking stops at the first gap, showing only that
        // prompt; for example, with both city and phone empty the user sees only 请输入所在城市. Returns
        // true only when every text is non-empty and gender is 0 or 1.
        boolean isFilled = false;

        if (nameText!=null&&!nameText.equals("")) {
            if (genderInt!=2){

                if (cityText!=null&&!cityText.equals("")){

                    if (carNumText!=null&&!carNumText.equals("")){

                        if (carTypeText!=null&&!carTypeText.equals("")){

                            if (ownNameText!=null&&!ownNameText.equals("")){

                                if (carRegisterDate!=null&&!carRegisterDate.equals("")){

                                    if (phoneText!=null&&!phoneText.equals("")){

                                        if (cardNumText!=null&&!cardNumText.equals("")){
                                            isFilled=true;
                                        }else {
                                            showDialog("请输入身份证号");
                                        }
                                    }else {
                                        showDialog("请输入电话号码");
                                    }
                                }else {
                                    showDialog("请输入车辆注册日期");
                                }
                            }else {
                                showDialog("请输入车主姓名");
                            }
                        }else {
                            showDialog("请选择车系");
                        }
                    }else {
                        showDialog("请输入车牌号码");
                    }
                }else {
                    showDialog("请输入所在城市");
                }
            }else {
                showDialog("请选择性别");
            }
        }else {
            showDialog("请输入姓名");
        }
        return isFilled;
    }

    /**
     * 选择车系
     */
    private void showCarTypePopup() {
        // Car-series choices; the popup is anchored under carType, which is also passed to it as
        // its target view.
        titles = new String[]{"德系", "美系", "中系", "法系"};
        popup = new MyPopupWindow(this, titles, carType, true);
        popup.showAsDropDown(carType);
    }

    /**
     * 选择性别
     */
    private void showGenderPopup() {
        // Gender choices, in the same pattern as the car-series picker, anchored under the gender
        // view.
        titles = new String[]{"男", "女"};
        popup = new MyPopupWindow(this, titles, gender, true);
        popup.showAsDropDown(gender);
    }

    private static final int CUT_PICTURE = 1;
    private static final int SHOW_PICTURE = 2;
    /**
     * imageUri and outputImage both point at change_portrait.jpg on external storage, as set by
     * createFile; the camera or the crop writes into that file and the upload sends it.
     */
    private Uri imageUri;
    private File outputImage;
    /**
     * Set to 1 by takePhoto and to 2 by chooseFromLocal; startPhotoZoom reads it to choose the
     * crop's input image.
     */
    private int tag;

    private ChangePortraitPopup popup_change;

    @Override
    public void update(String temp) {

    }

    /**
     * 选择本地照片或拍照
     */
    private void chooseSystemPicture() {
        showChoosePopup();
    }

    public void showChoosePopup() {
        // Dims the activity window to alpha 0.7 while the photo-source popup is open; the dismiss
        // listener captures the same params object and sets alpha back to 1.
        popup_change = new ChangePortraitPopup(this, onClickListener);
        //设置窗体背景变暗
        final WindowManager.LayoutParams params = this.getWindow().getAttributes();
        //PopupWindow消失时，背景重新变亮
        popup_change.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                ChangePersonMessage.this.getWindow().setAttributes(params);
            }
        });
        //设置窗体背景变为半透明的颜色
        View view = LayoutInflater.from(this).inflate(R.layout.popup_changeportrait, null);
        popup_change.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        params.alpha = 0.7f;
        this.getWindow().setAttributes(params);
    }

    /**
     * Each button starts its intent first and then dismisses the popup, and the dismissal also
     * restores window brightness through the dismiss listener.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_take_photo:
                    takePhoto();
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
     * 拍照--tag为1，为当前调用路径为拍照
     */
    private void takePhoto() {
        tag = 1;
        // The camera writes the full photo straight to imageUri and returns as SHOW_PICTURE, so
        // camera shots are uploaded without the crop step.
        imageUri = Uri.fromFile(createFile("change_portrait"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, SHOW_PICTURE);
    }

    /**
     * 从手机相册选取
     */
    private void chooseFromLocal() {
        tag = 2;
        //创建File对象，用于存储要上传的照片
        imageUri = Uri.fromFile(createFile("change_portrait"));
        // The picked image comes back as data.getData() under CUT_PICTURE; imageUri is prepared
        // here so the later crop has a file to write into.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CUT_PICTURE);
    }

    /**
     * Deletes any earlier file of that name and creates an empty one, so each pick starts fresh;
     * an IOException is only printed and the File is still returned.
     */
    private File createFile(String name) {
        //创建File对象，用于存储拍照后的相片
        outputImage = new File(Environment.getExternalStorageDirectory(), name + ".jpg");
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
     * 裁剪画幅
     */
    private void startPhotoZoom(Intent data, int width, int height) {
        // Hands the image to the system crop action and asks for a width×height result written to
        // imageUri; that result returns as SHOW_PICTURE and triggers the upload.
        Intent intent = new Intent("com.android.camera.action.CROP");
        //tag为1，则当前选择的是调用相机
        if (tag == 1) {
            intent.setDataAndType(imageUri, "image/*");
        } else if (tag == 2) {
            intent.setDataAndType(data.getData(), "image/*");
        }
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，根据自己上传头像的实际需要修改
        intent.putExtra("aspectX", width / height);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高，输出图像的大小，不设置的话会严重失真
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        //将剪切的图片保存到自己创建的文件中
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, SHOW_PICTURE);
    }

    /**
     * 修改成功后弹框
     */
    private void showPushSuccessDialog() {

        // Finishing the activity is tied to dismissal, so the screen closes when the user
        // dismisses the dialog or when handler message 100 dismisses it 3000 ms later.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog);
        View inflate = getLayoutInflater().inflate(R.layout.cancel_account_success, null);
        AutoUtils.autoSize(inflate);

        builder.setView(inflate);
        dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ChangePersonMessage.this.finish();
            }
        });
        dialog.getWindow().setDimAmount(0.2f);
        dialog.show();
        handler.sendEmptyMessageDelayed(100, 3000);
    }

    private final String PERSONTAG = "ChangePersonMessage";

    @Override
    public void postPortait(String  result) {
        Log.e(PERSONTAG, ""+result);
        JSONObject jsonObject;
        try {
            // On success the uploaded file is read back through imageUri and decoded into the
            // portrait view; on fail the server msg is only logged; other states and unparsable
            // replies change nothing.
            jsonObject = new JSONObject(result);
            String state = jsonObject.optString("state");
            switch (state){
                case "success":
                    String data = jsonObject.optString("data");
                    Log.e(PERSONTAG, data);
                    //读取file参数中Uri对应的文件流
                    InputStream in = getContentResolver().openInputStream(imageUri);
                    Bitmap bitmap= BitmapFactory.decodeStream(in);
                    in.close();
                    portrait.setImageBitmap(bitmap);
                    break;
                case "fail":
                    String msg = jsonObject.optString("msg");
                    Log.e(PERSONTAG, msg);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("onActivityResult", "------requestCode:" + requestCode + "----resultCode:" + resultCode);
        // Request code 1 (CUT_PICTURE) comes only from the gallery and leads to a 300×300 crop;
        // code 2 (SHOW_PICTURE) comes from the camera or the crop and uploads outputImage with the
        // stored phone. Results other than RESULT_OK are dropped.
        switch (requestCode) {
            case CUT_PICTURE:
                /**
                 * RESULT_OK是Activity的一个常量   值为-1 一般判断是否成功返回 ok or cancle
                 */
                if (resultCode == RESULT_OK) {
                    //startPhotoZoom ()开始对相册选择的相片进行裁剪，参数intent指定裁剪相片的一些参数
                    startPhotoZoom(data,300,300);
                }
                break;
            case SHOW_PICTURE:
                if (resultCode == RESULT_OK) {
                    /**
                     * 当返回码OK的时侯 发起http请求  后台拿数据
                     */
                    ReturnUtils.changePortrait(outputImage,getPhone(),this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取当前用户的手机号码
     */
    private String getPhone() {
        // Parses the stored profile on each call; the phone it returns is sent along with the
        // portrait upload.
        SharedPreferences loginMessage = getSharedPreferences("loginMessage", MODE_PRIVATE);
        String msg = loginMessage.getString("msg", "");
        Gson gson = new Gson();
        DriverMessage driverMessage = gson.fromJson(msg, DriverMessage.class);
        return driverMessage.getPhone();
    }

    //提示框
    private AlertDialog dialog;
    /**
     * Main-thread handler for delayed dismissals: 100 closes the success dialog and 200 closes
     * whatever prompt dialog1 holds.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                case 200:
                    if (dialog1 != null) {
                        dialog1.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * 弹出提示语
     */
    public void showDialog(String msg) {
        // MyDialog.toast receives the current dialog1 and its return replaces it; message 200, one
        // second later, dismisses whatever dialog1 holds at that time.
        dialog1 = MyDialog.toast(msg, this, dialog1, 0);
        handler.sendEmptyMessageDelayed(200, 1000);
    }

    @Override
    public void changeDriverMessage(String  result) {
        // A success state opens the success dialog that closes this screen; fail shows the server
        // msg only if it is non-empty; an unparsable reply is reported like a network failure.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            String state = jsonObject.optString("state");
            switch (state){
                case "success":
                    showPushSuccessDialog();
                    break;
                case "fail":
                    String msg = jsonObject.optString("msg");
                    if (msg!=null&&!msg.equals("")){
                        showDialog(msg);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            changeDriverFail();
        }
    }

    @Override
    public void changeDriverFail() {
        showDialog("网络请求失败");
    }

    /**
     * 返回用户信息
     */
    private DriverMessage getEnity(){
        // Reads the same stored JSON as changePersonMessage and getPhone; setData uses it for the
        // initial form values.
        SharedPreferences sp = getSharedPreferences("loginMessage", MODE_PRIVATE);
        String msg = sp.getString("msg", "");
        Gson gson = new Gson();
        DriverMessage driverMessage = gson.fromJson(msg, DriverMessage.class);
        return driverMessage;
    }
}
