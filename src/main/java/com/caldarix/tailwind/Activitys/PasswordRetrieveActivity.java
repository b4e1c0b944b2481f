/*
 * Drives a password-reset screen: the user enters a phone number, types the locally generated
 * image code shown beside it, requests an SMS code, then submits a new password twice. Button
 * clicks arrive through retrieveClick, which validates the inputs and calls ReturnUtils; the
 * server replies come back through the PhoneCodeResult and FindPassword callbacks implemented
 * here. Every prompt goes through showDialog, which keeps the dialog in dialog1 and posts a
 * delayed message so the handler closes it one second later. A successful reset shows a dialog
 * whose dismissal finishes the activity.
 */
package com.caldarix.tailwind.Activitys;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldarix.tailwind.CustomView.MyDialog;
import com.caldarix.tailwind.InterNet.ReturnUtils;
import com.caldarix.tailwind.MyUtils.RadomString;
import com.caldarix.tailwind.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordRetrieveActivity extends AppCompatActivity implements ReturnUtils.PhoneCodeResult, ReturnUtils.FindPassword, TextWatcher {

    private EditText userName;
    private EditText code;
    private TextView codeNum;
    private EditText phoneCode;
    private EditText newPassword;
    private EditText newPasswordAgain;
    private ImageView back;
    private Button getPhoneCode;
    private Button sure;
    /**
     * Guards the SMS request while the countdown runs. Each tick sets it false and onFinish sets
     * it true, and retrieveClick checks it in addition to the button's own clickable state.
     */
    private boolean isClickable = true;

    private CountDownTimer timer;
    /**
     * dialog holds the success dialog, which message 100 closes; dialog1 holds the latest prompt
     * from showDialog or the send-success toast, which message 200 closes.
     */
    private AlertDialog dialog;
    private AlertDialog dialog1;

    /**
     * Closes dialogs after a delay. Message 100 dismisses the success dialog, and its dismiss
     * listener then finishes the activity; message 200 dismisses the current prompt. The null
     * checks cover a message arriving before that dialog was ever created.
     */
    private Handler handler = new Handler() {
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ChangeStatus.initBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_retrieve);
        initView();
    }

    private void initView() {
        userName = (EditText) findViewById(R.id.findBack_username);
        code = (EditText) findViewById(R.id.findBack_code);
        // The listener is registered, but its three TextWatcher methods below are empty, so typing
        // in the image-code field triggers nothing.
        code.addTextChangedListener(this);
        phoneCode = (EditText) findViewById(R.id.findBack_phoneCode);
        newPassword = (EditText) findViewById(R.id.newPassword);
        newPasswordAgain = (EditText) findViewById(R.id.newPassword_again);
        back = (ImageView) findViewById(R.id.passwordReceivedBack);
        codeNum = (TextView) findViewById(R.id.findBack_codeNum);
        // The image code is generated here and again each time the code text is tapped. Both
        // checks in this class compare against whatever this view shows at that moment.
        codeNum.setText(RadomString.generateCode());
        getPhoneCode = (Button) findViewById(R.id.getPhoneCode);
        sure = (Button) findViewById(R.id.changePSure);

    }

    /**
     * Starts a 60-second countdown with 1-second ticks that relabels the SMS button with the
     * seconds left; for example, 59000 ms remaining shows 59. The timer is built once and reused,
     * so calling start again restarts it from 60 seconds.
     */
    private void showTimeCount() {
        if (timer == null) {
            timer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    getPhoneCode.setText(millisUntilFinished / 1000 + "s后重新获取");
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
        }
        timer.start();
    }

    /**
     * Dispatches clicks by view id. Back finishes, tapping the image code regenerates it, the SMS
     * button requests a code, and the confirm button submits the reset.
     */
    public void retrieveClick(View v) {
        switch (v.getId()) {
            case R.id.passwordReceivedBack:
                finish();
                break;
            case R.id.findBack_codeNum:
                codeNum.setText(RadomString.generateCode());
                break;
            case R.id.getPhoneCode:
                Log.e("getphonecode", "点击了" + isClickable);
                // An SMS code is requested only when no countdown is running, the phone field is
                // non-empty, and the typed image code matches the displayed one ignoring case, so
                // "ab3k" matches "AB3K". The countdown starts before the network call, so a failed
                // send still locks the button for 60 seconds.
                if (isClickable) {
                    String phoneNum = userName.getText().toString();
                    if (phoneNum == null || phoneNum.equals("")) {
                        showDialog("请输入注册手机号码");
                        return;
                    } else {
                        String s = code.getText().toString().toUpperCase();
                        String s1 = codeNum.getText().toString().toUpperCase();
                        if (s.equals("")) {
                            showDialog("请输入验证码");
                        } else {
                            if (s.equals(s1)) {
                                showTimeCount();
                                ReturnUtils.send(phoneNum, this);
                            } else {
                                showDialog("验证码输入错误");
                            }
                        }

                    }
                }
                break;
            case R.id.changePSure:
                retrievePassword();
                break;
        }
    }

    /**
     * Reads all six fields, uppercasing both image codes so the match ignores case, and lets
     * judgeNull report the first missing or wrong entry. Only when that passes and the two new
     * passwords are equal is the reset sent; the reply arrives in findPasswordResult or
     * findPasswordFail.
     */
    private void retrievePassword() {
        String phoneText = userName.getText().toString();
        String codeText = code.getText().toString().toUpperCase();
        String codeNumText = codeNum.getText().toString().toUpperCase();
        String phoneCodeText = phoneCode.getText().toString();
        String newPsdText = newPassword.getText().toString();
        String newPsdAgainText = newPasswordAgain.getText().toString();
        boolean isNotNull = judgeNull(phoneText, codeText, codeNumText, phoneCodeText, newPsdText,
                newPsdAgainText);
        if (isNotNull) {
            if (!newPsdText.equals("") && newPsdText.equals(newPsdAgainText)) {
                Log.e("userName", "'+" + phoneText);
                ReturnUtils.backPassword(phoneText, phoneCodeText, newPsdText, newPsdAgainText, this);
            } else {
                showDialog("两次密码输入不一致");
            }
        }
    }

    /**
     * Checks the fields in a fixed order: phone, image code, image-code match, SMS code, new
     * password, repeated password. It shows a prompt for the first problem only and returns true
     * only when all pass. The SMS code's value is not checked here, only that it is present.
     */
    private boolean judgeNull(String phoneText, String codeText, String codeNumText, String phoneCodeText, String newPsdText, String newPsdAgainText) {
        if (phoneText == null || phoneText.equals("")) {
            showDialog("请输入手机号");
        } else {
            if (codeText == null || codeText.equals("")) {
                showDialog("请输入图片验证码");
            } else {
                if (codeNumText.equals(codeText)) {
                    if (phoneCodeText == null || phoneCodeText.equals("")) {
                        showDialog("请输入手机验证码");
                    } else {
                        if (newPsdText == null || newPsdText.equals("")) {
                            showDialog("请输入新密码");
                        } else {
                            if (newPsdAgainText == null || newPsdAgainText.equals("")) {
                                showDialog("请再次输入密码");
                            } else {
                                return true;
                            }
                        }
                    }
                } else {
                    showDialog("图片验证码错误");
                }
            }
        }
        return false;
    }


    /**
     * 弹出成功框
     */
    private void showSuccessDialog() {
        // Builds the success dialog from its own layout, scaled with AutoUtils, with a light 0.2
        // dim. The dismiss listener finishes the activity, and message 100, sent one second later,
        // triggers that dismissal, so a success closes the screen on its own.
        AlertDialog.Builder builder = new AlertDialog.Builder(PasswordRetrieveActivity.this, R.style.Dialog);
        View view = getLayoutInflater().inflate(R.layout.retrieve_password_success, null);
        AutoUtils.autoSize(view);

        builder.setView(view);
        dialog = builder.create();
        dialog.getWindow().setDimAmount(0.2f);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();

        handler.sendEmptyMessageDelayed(100, 1000);
    }

    @Override
    public void phoneCodeResult(String result) {
        Log.e("PasswordRetrieve", result + "");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            String state = jsonObject.optString("state");
            switch (state) {
                case "success":
                    dialog1 = MyDialog.toast("获取验证码成功", this, dialog1, 1);
                    handler.sendEmptyMessageDelayed(200, 1000);
                    break;
                case "fail":
                    showDialog("获取验证码失败，请重试");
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
     * Shows msg through MyDialog.toast and keeps the returned dialog in dialog1. Each pending
     * message 200 dismisses whatever dialog1 refers to when that message runs.
     */
    public void showDialog(String msg) {
        dialog1 = MyDialog.toast(msg, this, dialog1, 0);
        handler.sendEmptyMessageDelayed(200, 1000);
    }

    @Override
    public void findPasswordResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String state = jsonObject.optString("state");
            switch (state) {
                case "success":
                    showSuccessDialog();
                    break;
                case "fail":
                    String msg = jsonObject.optString("msg");
                    if (msg != null && !msg.equals("")) {
                        showDialog(msg);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void findPasswordFail() {
        showDialog("网络请求失败");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onDestroy() {
        // Cancelling the countdown stops onTick and onFinish from touching the button after the
        // activity is destroyed.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }
}
