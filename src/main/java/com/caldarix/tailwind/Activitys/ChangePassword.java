/*
 * Lets the user set a new password after proving ownership of a phone number. The phone field is
 * filled from the saved login data, a locally generated image code must be retyped, and an SMS
 * code is requested through ReturnUtils. changeClick handles every tap: the send path starts a
 * 60-second countdown and then requests the code, and the confirm path checks all fields in a
 * fixed order before sending the change request. Server replies arrive through the two ReturnUtils
 * callbacks, whose JSON "state" picks a short toast dialog or, on success, a dialog whose
 * dismissal closes the activity; delayed handler messages close these dialogs.
 */
package com.caldarix.tailwind.Activitys;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldarix.tailwind.CustomView.MyDialog;
import com.caldarix.tailwind.InterNet.ReturnUtils;
import com.caldarix.tailwind.MyUtils.RadomString;
import com.caldarix.tailwind.R;
import com.caldarix.tailwind.enity.DriverMessage;
import com.zhy.autolayout.utils.AutoUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity implements ReturnUtils.PhoneCodeResult, ReturnUtils.ChangePassword {
    private ImageView back;
    private EditText nowPhone, code, phoneCode, newPassword, again;
    private TextView codeNum;
    private Button getPhoneCode;
    private CountDownTimer timer;
    /**
     * Stops repeat SMS requests: the countdown's ticks set it false and its finish sets it true
     * again, so it stays false for the whole countdown.
     */
    private boolean isClickable = true;
    /**
     * dialog holds the success dialog and dialog1 the latest toast dialog; the handler reads both,
     * so each must be assigned before its delayed message arrives.
     */
    private AlertDialog dialog, dialog1;
    // 100 closes the success dialog, 200 closes the toast dialog
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other message code is ignored.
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
        setContentView(R.layout.activity_change_password);
        // setPhone writes into nowPhone, so it must run after initView has bound that view.
        initView();
        setPhone();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.changePassword_back);
        nowPhone = (EditText) findViewById(R.id.changePassword_nowPhoneNum);
        nowPhone.setSelected(false);
        nowPhone.setClickable(false);
        code = (EditText) findViewById(R.id.changePassword_code);
        codeNum = (TextView) findViewById(R.id.changePassword_codeNum);
        // A fresh image code is shown on creation and again on each tap of codeNum; pushMessage
        // compares it with the typed code ignoring case.
        codeNum.setText(RadomString.generateCode());
        getPhoneCode = (Button) findViewById(R.id.changePassword_getPhoneCode);
        phoneCode = (EditText) findViewById(R.id.changePassword_phoneCode);
        newPassword = (EditText) findViewById(R.id.changePassword_new);
        again = (EditText) findViewById(R.id.changePassword_again);
    }

    private String phoneText;

    /**
     * Switches on the tapped view's id; ids not listed here do nothing.
     */
    public void changeClick(View v) {
        switch (v.getId()) {
            case R.id.changePassword_back:
                finish();
                break;
            case R.id.changePassword_codeNum:
                codeNum.setText(RadomString.generateCode());
                break;
            case R.id.changePassword_getPhoneCode:
                // While the countdown runs, taps on the send button are ignored. The timer starts
                // before the request, so even a failed request locks the button for 60 seconds.
                if (isClickable) {
                    phoneText = nowPhone.getText().toString();
                    // An empty phone number only shows a prompt; it neither starts the countdown
                    // nor sends a request.
                    if (phoneText != null && !phoneText.equals("")) {
                        showTimeCount();
                        ReturnUtils.send(phoneText, this);
                    } else {
                        showDialog("请输入手机号", 0);
                    }

                }
                break;
            case R.id.changePassword_sure:
                pushMessage();
                break;
        }
    }

    private void pushMessage() {
        phoneText = nowPhone.getText().toString();
        // Both codes are upper-cased, so typing "ab3x" matches a shown "AB3X".
        String codeText = code.getText().toString().toUpperCase();
        String codeNumText = codeNum.getText().toString().toUpperCase();
        String phoneCodeText = phoneCode.getText().toString();
        String newPasswotdText = newPassword.getText().toString();
        String againText = again.getText().toString();

        // judgeNull shows its own prompt for the first failing field, so only the mismatch prompt
        // is shown here.
        boolean isNotNull = judgeNull(phoneText, codeText, codeNumText, phoneCodeText, newPasswotdText, againText);
        if (isNotNull) {
            // For example "abc123" against a repeat of "abc124" shows the mismatch prompt and
            // sends nothing.
            if (!newPasswotdText.equals("") && newPasswotdText.equals(againText)) {
                ReturnUtils.changePassword(phoneText, phoneCodeText, newPasswotdText, againText, this);
            } else {
                showDialog("两次密码输入不一致", 0);
            }
        }
    }

    private void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog);
        View view = getLayoutInflater().inflate(R.layout.change_password_success, null);
        AutoUtils.autoSize(view);
        builder.setView(view);
        // Stored in the field so handler message 100 can dismiss it. Because the dismiss listener
        // calls finish, any dismissal of this dialog ends the activity.
        dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.getWindow().setDimAmount(0.2f);
        dialog.show();
        // After 2000 ms message 100 dismisses the dialog, which in turn finishes the activity.
        handler.sendEmptyMessageDelayed(100, 2000);
    }

    private void showTimeCount() {
        // Runs 60000 ms with a tick every 1000 ms; the label shows whole seconds left, so 59400 ms
        // remaining displays 59.
        timer = new CountDownTimer(60000, 1000) {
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

    @Override
    public void phoneCodeResult(String response) {
        Log.e("PasswordRetrieve", "" + response);
        try {
            JSONObject object = new JSONObject(response);
            String state = object.optString("state");

            int typeCode = 0;
            switch (state) {
                case "success":
                    typeCode = 0;
                    break;
                case "fail":
                    typeCode = 1;
                    break;
                default:
                    typeCode = -1;
                    break;
            }

            switch (typeCode) {
                case 0:
                    showDialog("获取验证码成功", 1);
                    break;
                case 1:
                    showDialog("获取验证码失败，请重试", 0);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void phoneCodeFail() {
        showDialog("网络请求失败", 0);
    }

    /**
     * Passes the previous dialog1 to MyDialog.toast and keeps what it returns. The message sent
     * one second later dismisses whatever dialog1 holds at that moment, so a toast shown within
     * that second is the one that gets closed.
     */
    public void showDialog(String text, int type) {
        dialog1 = MyDialog.toast(text, ChangePassword.this, dialog1, type);
        handler.sendEmptyMessageDelayed(200, 1000);
    }

    /**
     * Checks in order: phone, typed image code, image code match, SMS code, new password, repeated
     * password. The first failure shows its prompt and returns false, so each tap gives at most
     * one prompt.
     */
    private boolean judgeNull(String phoneText, String codeText, String codeNumText, String phoneCodeText, String newPsdText,
                              String newPsdAgainText) {
        boolean isFull = false;
        if (phoneText != null && !phoneText.equals("")) {
            if (codeText != null && !codeText.equals("")) {
                // Both strings arrive upper-cased from pushMessage, so this match ignores letter
                // case.
                if (codeNumText.equals(codeText)) {
                    if (phoneCodeText != null && !phoneCodeText.equals("")) {
                        if (newPsdText != null && !newPsdText.equals("")) {
                            if (newPsdAgainText != null && !newPsdAgainText.equals("")) {
                                isFull = true;
                            } else {
                                showDialog("请再次输入密码", 0);
                            }
                        } else {
                            showDialog("请输入新密码", 0);
                        }
                    } else {
                        showDialog("请输入手机验证码", 0);
                    }
                } else {
                    showDialog("图片验证码错误", 0);
                }
            } else {
                showDialog("请输入图片验证码", 0);
            }
        } else {
            showDialog("请输入手机号", 0);
        }
        return isFull;
    }

    @Override
    public void changePasswordResult(String response) {
        Log.e("changePassword", "更改密码" + response);
        try {
            JSONObject object = new JSONObject(response);
            String state = object.optString("state");

            int type = 0;
            switch (state) {
                case "success":
                    type = 0;
                    break;
                case "fail":
                    type = 1;
                    break;
                default:
                    type = -1;
                    break;
            }
            switch (type) {
                case 0:
                    showSuccessDialog();
                    break;
                case 1:
                    String msg = object.optString("msg");
                    if (msg != null) {
                        showDialog("更改密码失败", 0);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void changePasswordFail() {
        showDialog("网络请求失败", 0);
    }

    private void setPhone() {
        // The login data is a JSON DriverMessage kept under "msg" in the "loginMessage"
        // preferences; when it is absent the phone field stays empty for the user to fill in.
        SharedPreferences sp = getSharedPreferences("loginMessage",MODE_PRIVATE);
        String msg = sp.getString("msg", "");
        if(!msg.equals("")){
            Gson gson = new Gson();
            DriverMessage driverMessage = gson.fromJson(msg, DriverMessage.class);
            nowPhone.setText(driverMessage.getPhone());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the countdown's callbacks from changing the button after the activity
        // is destroyed; timer is null if no code was ever requested.
        if (timer != null) {
            timer.cancel();
        }
    }
}
