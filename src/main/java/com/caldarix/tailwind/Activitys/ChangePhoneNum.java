/*
 * Changes the account's phone number. The current number is shown from the stored profile; the
 * user retypes a locally generated picture code, requests an SMS code for the current number, and
 * submits the old number, SMS code and new number through ReturnUtils. Sending the SMS request
 * starts a 60-second countdown, during which isClickable blocks resends. Server replies arrive as
 * JSON with a "state" field through the PhoneCodeResult and ChangePhone callbacks. A successful
 * change shows a dialog whose dismissal wipes the stored login and restarts LoginActivity in a new
 * task.
 */
package com.caldarix.tailwind.Activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldarix.tailwind.CustomView.MyDialog;
import com.caldarix.tailwind.InterNet.ReturnUtils;
import com.caldarix.tailwind.MyUtils.RadomString;
import com.caldarix.tailwind.MyUtils.RegularUtils;
import com.caldarix.tailwind.R;
import com.caldarix.tailwind.enity.DriverMessage;
import com.zhy.autolayout.utils.AutoUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneNum extends AppCompatActivity implements ReturnUtils.PhoneCodeResult, ReturnUtils.ChangePhone{
    private EditText phoneNum, code, phoneCode, newPhone;
    private ImageView back;
    private TextView codeNum, getPhoneCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ChangeStatus.initBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_num);
        initView();
        setPhone();

    }

    private void initView(){
        back = (ImageView) findViewById(R.id.phoneNum_back);
        phoneNum = (EditText) findViewById(R.id.phoneNum);
        code = (EditText) findViewById(R.id.phoneNum_code);
        //设置为不可点击、不可选
        phoneNum.setClickable(false);
        phoneNum.setSelected(false);

        codeNum = (TextView) findViewById(R.id.phoneNum_codeNum);
        // The picture code is generated on the device and changePhone compares the typed code
        // against this displayed text; tapping it replaces the code, so a code typed for the
        // earlier one no longer matches.
        codeNum.setText(RadomString.generateCode());
        phoneCode = (EditText) findViewById(R.id.phoneNum_phoneCode);
        newPhone = (EditText) findViewById(R.id.phoneNum_newNum);
        getPhoneCode = (TextView) findViewById(R.id.phoneNum_getPhoneCode);
    }

    public void changePhoneNumClick(View v){
        switch (v.getId()){
            case R.id.phoneNum_back:
                finish();
                break;
            case R.id.phoneNum_codeNum:
                codeNum.setText(RadomString.generateCode());
                break;
            case R.id.phoneNum_getPhoneCode:
                // isClickable is false while the countdown runs, so taps on the resend view during
                // those 60 seconds do nothing.
                if(isClickable){
                    String phone = phoneNum.getText().toString();
                    if (!phone.equals("")){
                        // The countdown starts before the request is sent, so the button stays
                        // locked even if the request then fails.
                        showTimeCount();
                        ReturnUtils.send(phone,this);
                    }else {
                        showDialog("请输入手机号");
                    }
                }
                break;
            case R.id.phoneNum_sure://修改手机号
                changePhone();
                break;
        }
    }

    /**
     * 修改手机号
     */
    private void changePhone() {
        String phoneText = phoneNum.getText().toString();
        // Both the displayed and the typed picture code are upper-cased, so typing ab3k matches a
        // displayed AB3K.
        String codeNumText = codeNum.getText().toString().toUpperCase();
        String codeText = code.getText().toString().toUpperCase();
        String phoneCodeText = phoneCode.getText().toString();
        String newPhoneText = newPhone.getText().toString();

        boolean isNotNull = judgeNull(phoneText, codeText, codeNumText, phoneCodeText, newPhoneText);
        if (isNotNull){

            // Only the old number, SMS code and new number go to the server; the picture code is
            // checked on the device only.
            ReturnUtils.changePhone(phoneText,phoneCodeText,newPhoneText,this);
        }
    }

    /**
     * 判断输入框是否符合要求
     */
    private boolean judgeNull(String phoneText, String codeText, String codeNumText, String phoneCodeText, String newPhoneText) {
        // Validation stops at the first failure and shows only its prompt. The order is: old
        // number present and matching RegularUtils.PHONENUM, picture code present and equal to the
        // displayed one, SMS code present, then new number present and matching the same pattern.
        boolean isValid = false;

        if (phoneText==null||phoneText.equals("")){
            showDialog("请输入手机号");
        }else {

            if (phoneText.matches(RegularUtils.PHONENUM)){

                if (codeText==null||codeText.equals("")){
                    showDialog("请输入图片验证码");
                }else {

                    if (codeNumText.equals(codeText)){

                        if (phoneCodeText==null||phoneCodeText.equals("")){
                            showDialog("请输入手机验证码");
                        }else {

                            if (newPhoneText==null||newPhoneText.equals("")){
                                showDialog("请输入新手机号");
                            }else {

                                if (newPhoneText.matches(RegularUtils.PHONENUM)){
                                    isValid=true;
                                }else {
                                    showDialog("手机号码格式错误");
                                }
                            }
                        }
                    }else {
                        showDialog("图片验证码错误");
                    }
                }
            }else {
                showDialog("手机号码格式错误");
            }
        }
        return isValid;
    }

    //提示框
    private AlertDialog dialog;
    private AlertDialog dialog1;
    private boolean isClickable = true;
    private CountDownTimer timer;
    /**
     * Case 100 has no break and falls through into 200, so message 100 dismisses both the success
     * dialog and dialog1.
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
                case 200:
                    if (dialog1 != null) {
                        dialog1.dismiss();
                    }
                    break;
            }
        }
    };

    private void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog);
        View inflate = getLayoutInflater().inflate(R.layout.change_phone_success, null);
        AutoUtils.autoSize(inflate);
        builder.setView(inflate);
        dialog = builder.create();
        // Dismissal, by the user or by message 100 after 2000 ms, clears every key in loginMessage
        // with a synchronous commit. It then starts LoginActivity with CLEAR_TASK|NEW_TASK, which
        // removes this and earlier screens so the user has to sign in again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SharedPreferences sp = getSharedPreferences("loginMessage", MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.clear();
                edit.commit();
                Intent intent = new Intent(ChangePhoneNum.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                ChangePhoneNum.this.finish();
            }
        });
        dialog.getWindow().setDimAmount(0.2f);
        dialog.show();
        handler.sendEmptyMessageDelayed(100, 2000);
    }

    /**
     * 60秒倒计时，结束前不可重新获取验证码
     */
    private void showTimeCount() {
        // Counts down 60000 ms in 1000 ms ticks, and the label shows whole seconds by integer
        // division; for example, 59400 ms left shows 59秒后重新获取. onFinish restores the text and
        // re-enables the view.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getPhoneCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
                getPhoneCode.setClickable(false);
                isClickable = false;
            }

            @Override
            public void onFinish() {
                getPhoneCode.setText("获取手机验证码");
                getPhoneCode.setClickable(true);
                isClickable = true;
            }
        };
        timer.start();
    }

    private final String PHONETAG = "ChangePhoneNum";

    @Override
    public void phoneCodeResult(String s) {
        Log.e(PHONETAG, ""+s);
        JSONObject jsonObject;
        try {
            // A fail reply shows the server msg when it is non-empty; an unparsable reply is only
            // printed, unlike changePhoneResult, which reports it as a network failure.
            jsonObject = new JSONObject(s);
            String state = jsonObject.optString("state");
            switch (state){
                case "success":

                    // The success toast uses mode 1 and is closed by message 100, which dismisses
                    // dialog1 one second later through the fall-through.
                    dialog1 = MyDialog.toast("获取验证码成功", this, dialog1, 1);
                    handler.sendEmptyMessageDelayed(100, 1000);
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
        }
    }

    @Override
    public void phoneCodeFail() {
        showDialog("网络请求失败");
    }

    /**
     * 弹出提示语
     */
    public void showDialog(String msg) {
        // MyDialog.toast receives the current dialog1 and its return replaces it; message 200, one
        // second later, dismisses whatever dialog1 holds then.
        dialog1 = MyDialog.toast(msg, this, dialog1, 0);
        handler.sendEmptyMessageDelayed(200, 1000);
    }

    @Override
    public void changePhoneResult(String s) {
        JSONObject jsonObject;
        try {
            // A success state opens the success dialog that logs the user out; fail shows the
            // server msg only if it is non-empty.
            jsonObject = new JSONObject(s);
            String state = jsonObject.optString("state");
            switch (state){
                case "success":
                    showSuccessDialog();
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
            changePhoneFail();
        }
    }

    @Override
    public void changePhoneFail() {
        showDialog("网络请求失败");
    }

    /**
     * 设置手机号码
     */
    private void setPhone(){
        // Runs after initView; when no profile is stored, the old-number field stays empty and
        // judgeNull then blocks submission with 请输入手机号.
        String msg = getSharedPreferences("loginMessage", MODE_PRIVATE).getString("msg", "");
        if (!msg.equals("")){
            Gson gson = new Gson();
            DriverMessage driverMessage = gson.fromJson(msg, DriverMessage.class);
            phoneNum.setText(driverMessage.getPhone());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a running countdown so its ticks stop updating this activity's views after it is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }
}
