/*
 * Collects five document photos (ID card front and back, the two licences and the vehicle
 * insurance policy) and a ticked agreement, then submits them with the registration fields carried
 * in the launching intent. A document is picked through a popup that offers the camera or the
 * gallery. Gallery picks go through a crop step. Every result is compressed into that document's
 * own file and shown as a preview. CHOOSETAG is the state shared by the popup, file creation, the
 * activity results and the compression callback, so one photo flow must finish before another
 * document is chosen. Submitting validates, calls ReturnUtils.register and waits for the
 * RegisterResult callbacks.
 */
package com.caldarix.tailwind.Activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldarix.tailwind.CustomView.ChangePortraitPopup;
import com.caldarix.tailwind.CustomView.MyDialog;
import com.caldarix.tailwind.CustomView.MyFrameLayout;
import com.caldarix.tailwind.InterNet.ReturnUtils;
import com.caldarix.tailwind.MyUtils.PermissionUtils;
import com.caldarix.tailwind.R;
import com.zhy.autolayout.utils.AutoUtils;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ReturnUtils.RegisterResult so that registerReuslt or registerFail receives the
 * outcome of the upload started in pushMessage.
 */
public class RealName extends AppCompatActivity implements ReturnUtils.RegisterResult {
    private ImageView back ;                //返回按钮
    private ImageView positive_img;         //身份证正面照片
    private TextView positive_text;         //正面选择文字提示
    private ImageView other_img;            //身份证反面照片
    private TextView other_text;            //反面选择文字提示
    private ImageView driving_license;      //行驶证照片
    private TextView driving_text;          //行驶证选择提示
    private ImageView drivings_license;     //驾驶证照片
    private TextView drivings_text;         //驾驶证选择提示
    private ImageView imgs1;                //保险单照片
    private TextView text1;                 //保险单选择提示
    private ImageView checkBox;             //是否同意注册协议

    /**
     * Holds one of "sfzzm", "sfzbm", "clxsz", "cljsz" or "clbxd". It names both the document's
     * field and its file name, and must stay unchanged until the compression callback for that
     * pick has run.
     */
    private String CHOOSETAG;               //标记选中的图片所对应的需要拍摄的文件

    private String REALNAMETAG = "realName";    //TAG标识

    /**
     * Request code for the gallery pick. Its result goes on to the crop step, which then returns
     * under SHOW_PICTURE.
     */
    private static final int CUT_PICTURE = 1;
    /**
     * Request code for a finished image, either from the camera or from the crop. Its result is
     * compressed and previewed.
     */
    private static final int SHOW_PICTURE = 2;
    //图片类路径
    private File positive ;
    /**
     * Each file stays null until a pick for that document starts. dropFile resets it on cancel or
     * failure, so judgeNull treats null as "not yet provided".
     */
    private File other ;
    private File driving ;
    private File drivings ;
    private File imgs1File ;

    //切割图片URI
    private Uri imageUri ;
    /**
     * These registration values, down to licenseDate, and the password, city and car fields below
     * are only filled by getIntentData, just before submitting.
     */
    private String driverName;
    private int gender;
    private String cardNum;
    private String phoneNum;
    private String code;
    private String licenseDate;

    /**
     * Set to 1 by takePhoto and 2 by chooseFromLocal. startPhotoZoom reads it to choose the crop
     * source.
     */
    private int tag;        //切割图片标记
    private boolean checkBoxTag = false;    //是否同意注册选择框的标记

    private String password;

    private String city;
    private String carNum ;      //车牌号码
    private String carSeries ;   //车品牌
    private String carType ;     //车型
    private String ownName ;     //车主姓名
    private String registerTime ;    //上牌时间

    /**
     * dialog is the success notice, which closes the activity when it is dismissed. dialog1 is the
     * reusable message toast.
     */
    private AlertDialog dialog,dialog1;   //注册成功提示

    private ChangePortraitPopup popup;          //图片选择框
    private MyFrameLayout frameLayout;

    private String sure;
    /**
     * Handles the delayed dismissals. Message 100 closes the success dialog and finishes the
     * activity; 200 only closes the message toast. Both are posted with a 2000 ms delay.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    if (dialog != null) {
                        dialog.dismiss();
                        finish();
                    }
                    break;
                case 200:
                    if (dialog1 != null) {
                        dialog1.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the status bar setup applies before the layout is set.
        ChangeStatus.initBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        initView();
    }


    private void  initView(){
        back = (ImageView) findViewById(R.id.realName_back);
        positive_img = (ImageView) findViewById(R.id.img_Positive);
        positive_text = (TextView) findViewById(R.id.positive_text) ;

        other_img = (ImageView) findViewById(R.id.img_other);
        other_text = (TextView) findViewById(R.id.other_text);

        driving_license = (ImageView) findViewById(R.id.img_driving_license);
        driving_text = (TextView) findViewById(R.id.driving_license_text);

        drivings_license = (ImageView) findViewById(R.id.img_drivings_License) ;
        drivings_text = (TextView) findViewById(R.id.drivings_License_text);

        imgs1 = (ImageView) findViewById(R.id.img1);
        text1 = (TextView) findViewById(R.id.text1);

        checkBox = (ImageView) findViewById(R.id.agree);

        frameLayout = (MyFrameLayout) findViewById(R.id.myFrame);
    }

    /**
     * Click handler for the layout's views. Each image and its button share one case, so both set
     * the same CHOOSETAG before the picker popup opens.
     */
    public void realNameClick(View view){
        switch (view.getId()){
            case R.id.realName_back:
                finish();
                break;
            case R.id.img_Positive:
            case R.id.positive_btn:
                CHOOSETAG = "sfzzm";
                chooseSystemPositive();
                break;
            case R.id.img_other:
            case R.id.other_btn:
                CHOOSETAG = "sfzbm";
                chooseSystemPositive();
                break;
            case R.id.img_driving_license:
            case R.id.driving_license_btn:
                CHOOSETAG = "clxsz";
                chooseSystemPositive();
                break;
            case R.id.img_drivings_License:
            case R.id.drivings_License_btn:
                CHOOSETAG = "cljsz";
                chooseSystemPositive();
                break;
            case R.id.img1:
            case R.id.btn1:
                CHOOSETAG = "clbxd";
                chooseSystemPositive();
                break;
            case R.id.realName_push:
                // getIntentData must run first, because pushMessage sends fields that only it
                // fills.
                getIntentData();
                pushMessage();
                break;
            case R.id.agree:
            case R.id.i_agree:
                // The agreement tick is kept only in checkBoxTag. The image swap just mirrors it,
                // and judgeNull reads the flag.
                if(!checkBoxTag) {
                    checkBox.setImageResource(R.drawable.register_selected);
                    checkBoxTag = true ;
                }else {
                    checkBox.setImageResource(R.drawable.register_no_selected);
                    checkBoxTag = false ;
                }
                break;
            case R.id.protocol:
                Intent intent = new Intent(this,RegisterProtocol.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    //注册信息
    private void pushMessage(){
        // The overlay is shown only after validation passes. registerFail or a "fail" state hides
        // it again.
        if(judgeNull()) {
            frameLayout.setVisibility(View.VISIBLE);
            ReturnUtils.register(password, city, carNum, carSeries, carType, ownName, registerTime, driverName, gender, cardNum, phoneNum, code, licenseDate, positive, other, driving, drivings, imgs1File, this);
        }
    }

    //显示消息
    private void showDialog(String msg){
        // Skips the dialog once the activity is finishing, since a late network callback may
        // arrive after finish().
        if(!RealName.this.isFinishing()) {
            // Passes the previous dialog1 in and keeps the one returned, so repeated messages go
            // through a single toast dialog.
            dialog1 = MyDialog.toast(msg, this, dialog1, 0);
            handler.sendEmptyMessageDelayed(200, 2000);
        }
    }

    //判断是否为空
    private boolean judgeNull(){
        // Returns false at the first missing item, in order: ID front, ID back, driving licence,
        // the second licence, insurance policy, and lastly the agreement. Only that first item's
        // message is shown.
        boolean result = true ;
        if(result){
            if(positive == null){
                showDialog("请选择身份证正面") ;
                return false ;
            }
        }

        if(result){
            if(other == null){
                showDialog("请选择身份证反面") ;
                return false ;
            }
        }

        if(result){
            if(driving == null){
                showDialog("请选择行驶证") ;
                return false ;
            }
        }

        if(result){
            if(drivings == null) {
                showDialog("请选择驾驶证") ;
                return false ;
            }
        }

        if(result){
            if(imgs1File == null) {
                showDialog("请选择车辆保险单") ;
                return false ;
            }
        }

        if(result){
            if(!checkBoxTag){
                showDialog("请选中注册协议");
                result = false ;
            }
        }
        return result ;
    }

    private void chooseSystemPositive(){
        showChoosePopup();
    }


    /**
     * Shows the success layout with a light 0.2 dim and schedules message 100. Two seconds later
     * the handler dismisses it and finishes this activity.
     */
    private void showPushSuccessDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Dialog);
        View v = getLayoutInflater().inflate(R.layout.realname_push_success,null);
        AutoUtils.autoSize(v);
        builder.setView(v);
        dialog = builder.create() ;
        dialog.getWindow().setDimAmount(0.2f);
        dialog.show();
        handler.sendEmptyMessageDelayed(100,2000);
    }

    /**
     *显示popupwindow选择框
     */
    public void showChoosePopup(){
        // A new popup is built on each call and bound to onClickListener, which dismisses it after
        // either choice.
        popup = new ChangePortraitPopup(this, onClickListener);
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity on dismiss, undoing the 0.7 dimming applied below when the
                // popup opens.
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        // A freshly inflated, unattached view is passed as the parent, and the popup is anchored
        // to the bottom of the screen.
        View tempParent = LayoutInflater.from(this).inflate(R.layout.popup_changeportrait, null);
        popup.showAtLocation(tempParent, Gravity.BOTTOM, 0, 0);
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
    }

    private View.OnClickListener onClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //拍照
                case R.id.btn_take_photo:
                    // Without camera permission only the request is made. The photo is then taken
                    // from onRequestPermissionsResult, which relies on CHOOSETAG still holding the
                    // chosen document.
                    PermissionUtils permissionUtils = new PermissionUtils(RealName.this,Manifest.permission.CAMERA,new String[]{Manifest.permission.CAMERA});
                    if (!permissionUtils.checkCameraPermission()){
                        permissionUtils.askPermissions();
                    }else {
                        takePhoto();
                    }
                    popup.dismiss();
                    break;
                //相册选取
                case R.id.btn_pick_photo:
                    chooseFromLocal();
                    popup.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, since the request here asks for the camera
        // permission alone. A denial does nothing, and the document field is left as it was.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();       //  权限申请成功
        }
    }

    private void takePhoto(){
        Log.e("takePhoto--",CHOOSETAG);
        tag = 1 ;
        // createFile also assigns the document's field, so the file exists and is tracked before
        // the camera writes into it through EXTRA_OUTPUT.
        imageUri = Uri.fromFile(createFile(CHOOSETAG));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
        // The camera result comes back under SHOW_PICTURE and skips the crop step.
        startActivityForResult(intent, SHOW_PICTURE);        //启动照相
    }

    //从相册选择图片
    private void chooseFromLocal(){
        tag = 2 ;
        // The file is prepared now so that the later crop can write into imageUri. The pick itself
        // returns the chosen image's URI in the result data.
        imageUri = Uri.fromFile(createFile(CHOOSETAG));
        Intent intentPick = new Intent(Intent.ACTION_PICK ,null);
        intentPick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
        intentPick.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
        startActivityForResult(intentPick,CUT_PICTURE);
    }

    //创建本地文件（本应用的文件夹，离开本界面时删除）
    private File createFile(String tag){
        // The file name is the document key, so for example "clbxd" gives clbxd.jpg in the app's
        // external files directory. Retaking a document reuses the same path.
        File file = new File(getExternalFilesDir(null),tag+".jpg") ;

        switch (tag){
            case "sfzzm":
                positive = file ;
                break;
            case "sfzbm":
                other = file;
                break;
            case "clxsz":
                driving = file ;
                break;
            case "cljsz":
                drivings = file ;
                break;
            case "clbxd":
                imgs1File = file ;
                break;
            default:
        }
        //判断是否存在
        try {
            // Any earlier capture is deleted and an empty file is created in its place. A creation
            // failure is only printed, and the file is still returned and tracked.
            if(file.exists()){
                file.delete() ;
            }
            file.createNewFile() ;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file ;
    }

    //未取得图片时，清除当前选项的文件
    private void dropFile(){
        // Clears only the field for the current CHOOSETAG, which makes judgeNull ask for that
        // document again. The file on disk is not deleted here.
        switch (CHOOSETAG){
            case "sfzzm":
                positive = null ;
                break;
            case "sfzbm":
                other = null ;
                break;
            case "clxsz":
                driving = null ;
                break;
            case "cljsz":
                drivings = null ;
                break;
            case "clbxd":
                imgs1File = null ;
                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes every document file still tracked. Files already cleared by dropFile are not
        // reached by this loop.
        for (File file : new File[]{positive, other, driving, drivings, imgs1File}) {
            if (file != null) {
                file.delete();
            }
        }
    }

    //图片裁剪
    private void startPhotoZoom(Intent data, int x, int y) {
        // Asks an external crop activity to write its output to imageUri, the current document's
        // file. The result returns under SHOW_PICTURE like a camera shot.
        Intent intent = new Intent("com.android.camera.action.CROP");
        //照相
        if(tag == 1){
            intent.setDataAndType(imageUri, "image/*");
        }
        //相册
        if(tag == 2){
            intent.setDataAndType(data.getData(), "image/*");
        }
        intent.putExtra("crop","true");
        // This is integer division: for the 300 by 300 call, aspectX is 300/300 = 1, giving a 1:1
        // crop with 300 by 300 output.
        intent.putExtra("aspectX", x/y);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", x);
        intent.putExtra("outputY", y);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
        startActivityForResult(intent,SHOW_PICTURE);
    }

    //选取照片回调界面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is logged, and any non-OK result leads to dropFile.
        Log.e("onActivityResult","------requestCode:"+requestCode+"----resultCode:"+resultCode);
        switch (requestCode){
            //  调用相册后返回
            case CUT_PICTURE:
                if(resultCode == RESULT_OK){
                    startPhotoZoom(data,300,300);
                }else {
                    dropFile();
                }
                break;
            //  调用照相后返回
            case SHOW_PICTURE:
                if (resultCode == RESULT_OK) {
                    // Converts CHOOSETAG to an index, 0 to 4, before choosing which file to
                    // decode. An unexpected tag stays at -1, and nothing is decoded or dropped.
                    int targetTag = -1;
                    switch(CHOOSETAG){
                        case "sfzzm":
                            targetTag = 0 ;
                            break;
                        case "sfzbm":
                            targetTag = 1;
                            break;
                        case "clxsz":
                            targetTag= 2 ;
                            break;
                        case "cljsz":
                            targetTag= 3;
                            break;
                        case "clbxd":
                            targetTag = 4 ;
                            break;
                        default:
                    }
                        switch (targetTag){
                            case 0:
                                decodeBitmap(positive.getAbsolutePath());
                                break;
                            case 1:
                                decodeBitmap(other.getAbsolutePath());
                                break;
                            case 2:
                                decodeBitmap(driving.getAbsolutePath());
                                break;
                            case 3:
                                decodeBitmap(drivings.getAbsolutePath());
                                break;
                            case 4:
                                decodeBitmap(imgs1File.getAbsolutePath());
                                break;
                            default:
                        }
                }else {
                    dropFile();
                }
                break;
            default:
        }
    }

    //保存intent数据
    public void getIntentData(){
        // Reads the extras from the intent that launched this activity. gender is read with
        // getInt, so a missing value becomes 0.
        Bundle bundle = getIntent().getExtras() ;
        password = bundle.getString("password") ;
        city = bundle.getString("city") ;
        carNum =  bundle.getString("carNum") ;
        carSeries = bundle.getString("car_series") ;
        carType =  bundle.getString("cartype") ;
        ownName = bundle.getString("ownName") ;
        registerTime = bundle.getString("registerTime") ;
        driverName =bundle.getString("driverName") ;
        gender =  bundle.getInt("gender") ;
        cardNum =  bundle.getString("cardNum") ;
        phoneNum =  bundle.getString("phoneNum") ;
        code = bundle.getString("code") ;
        licenseDate =  bundle.getString("licenseDate") ;
    }

    /**
     * Receives the server reply as JSON text. "success" shows the notice and opens login; "fail"
     * hides the overlay and shows the server's msg. Any other state leaves the overlay visible,
     * and unparsable text is handled as a network failure.
     */
    @Override
    public void registerReuslt(String s) {
        Log.e(REALNAMETAG,s+"");
        try {
            JSONObject jsonObject = new JSONObject(s) ;
            jsonObject.optString("data") ;
            String state = jsonObject.optString("state");
            switch (state){
                case "success":
                    Log.e(REALNAMETAG,"注册成功");
                    // The success dialog auto-dismisses after 2 s and then finishes this activity,
                    // while LoginActivity starts straight away.
                    showPushSuccessDialog();
                    goLoginActivity();
                    break;
                case "fail":
                    frameLayout.setVisibility(View.GONE);
                    String msg = jsonObject.optString("msg") ;
                    Log.e(REALNAMETAG,msg);
                    showDialog(msg);
                    break;
                default:
            }
        } catch (JSONException e) {
            e.printStackTrace();
            registerFail();
        }
    }

    @Override
    public void registerFail() {
        // Hides the overlay so the form can be used again, then shows the failure message.
        frameLayout.setVisibility(View.GONE);
        showDialog("网络请求失败");
    }

    //跳转至登录页面
    public void goLoginActivity(){
        Intent intent = new Intent(this,LoginActivity.class);
        startActivity(intent);
    }

    //图片压缩
    public void decodeBitmap(final String path){
        // Tiny decodes the file with target bounds of 434/2 = 217 by 240/2 = 120. The callback
        // receives the reduced bitmap.
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        options.width = 434/2;
        options.height = 240/2;
        Tiny.getInstance().source(path).asBitmap().withOptions(options).compress(new BitmapCallback() {
            @Override
            public void callback(boolean isSuccess, Bitmap bitmap) {
                // On failure the field is cleared, so the document must be picked again before
                // submitting.
                if (!isSuccess || bitmap == null) {
                    dropFile();
                    return;
                }
                // The switch reads CHOOSETAG when the callback runs, not when the compression
                // started, so changing it meanwhile would route this bitmap to another document.
                switch (CHOOSETAG) {
                    case "sfzzm":
                        // Overwrites the document's own file with the reduced bitmap as a quality
                        // 80 JPEG, so the uploaded file is the compressed one. The preview then
                        // replaces the hint text.
                        compressImage(positive.getPath(),80,bitmap);
                        if (positive_img != null) {
                            positive_img.setImageBitmap(bitmap);
                            positive_text.setVisibility(View.GONE);
                        }
                        break;
                    case "sfzbm":
                        compressImage(other.getPath(),80,bitmap);
                        if (other_img != null) {
                            other_img.setImageBitmap(bitmap);
                            other_text.setVisibility(View.GONE);
                        }
                        break;
                    case "clxsz":
                        compressImage(driving.getPath(),80,bitmap);
                        if (driving_license != null) {
                            driving_license.setImageBitmap(bitmap);
                            driving_text.setVisibility(View.GONE);
                        }
                        break;
                    case "cljsz":
                        compressImage(drivings.getPath(),80,bitmap);
                        if (drivings_license != null) {
                            drivings_license.setImageBitmap(bitmap);
                            drivings_text.setVisibility(View.GONE);
                        }
                        break;
                    case "clbxd":
                        compressImage(imgs1File.getPath(),80,bitmap);
                        if (imgs1 != null) {
                            imgs1.setImageBitmap(bitmap);
                            text1.setVisibility(View.GONE);
                        }
                        break;
                    default:
                }
            }
        });
    }

    //根据bitmap保存文件
    public File compressImage(String targetPath, int quality, Bitmap bitmap) {
        // Writes the bitmap as JPEG to targetPath, creating parent directories or replacing an
        // existing file. Exceptions are swallowed, so the returned File may be missing or partly
        // written.
        Log.e("targetPath============",targetPath);

        File result;
        result = new File(targetPath);
        try {
            if (!result.exists()) {
                result.getParentFile().mkdirs();
            } else {
                result.delete();
            }

            FileOutputStream fos = new FileOutputStream(result);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.close();
        } catch (Exception e) {
        }
        return result;
    }
}
