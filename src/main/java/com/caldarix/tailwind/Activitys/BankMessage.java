/*
 * Collects a bank card's number, holder name, ID number, opening bank, reserved phone and SMS
 * code, checks them, and submits them for binding to the logged-in driver. The activity passes
 * itself as the callback to ReturnUtils, so replies arrive in addBankCard or addBankFail and in
 * phoneCodeResult or phoneCodeFail. A successful bind stores the card in a numbered
 * SharedPreferences store and shows a dialog whose dismissal finishes the activity. Short prompts
 * go through showDialog, and the shared handler closes both kinds of dialog after a delay.
 */
package com.caldarix.tailwind.Activitys;

import android.content.Context;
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

import com.caldarix.tailwind.CustomView.MyDialog;
import com.caldarix.tailwind.InterNet.ReturnUtils;
import com.caldarix.tailwind.MyUtils.BankInfo;
import com.caldarix.tailwind.MyUtils.RegularUtils;
import com.caldarix.tailwind.MyUtils.SpUtils;
import com.caldarix.tailwind.R;
import com.caldarix.tailwind.util.ToastUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加银行的信息类
 */

public class BankMessage extends AppCompatActivity implements DialogInterface.OnDismissListener, ReturnUtils.AddBankCard, ReturnUtils.PhoneCodeResult {

    private ImageView back;
    private EditText bankCard;
    private EditText name;
    private EditText cardNum;
    private EditText bankMessage;
    private EditText bankPhone;
    private EditText code;
    private Button getPhoneCode;
    private AlertDialog dialog;
    private final String BANKMESSAGETAG = "BankMessageEnity";
    /**
     * Snapshots of the form fields, refreshed by putBankMessage on each submit; saveBankMessage
     * later reads bankCardText from here rather than from the screen.
     */
    private String bankCardText;
    private String nameText;
    private String cardNumText;
    private String bankMessageText;
    private String phoneText;
    private String codeText;
    private String driverid;
    private CountDownTimer timer;
    /**
     * False while the 60-second code countdown runs, so further taps on the code button send
     * nothing until onFinish sets it back.
     */
    private boolean isClickable = true;
    private Button sure;
    private AlertDialog dialog1;
    /**
     * Bank name derived from the card number in putBankMessage, cut at its first '.', then sent
     * with the card and saved after a successful bind.
     */
    private String bankName;
    private String time;

    /**
     * Delayed closer for both dialogs: what 100 closes the success dialog, whose dismissal
     * finishes the activity through onDismiss, and what 200 closes the short prompt dialog from
     * showDialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    //dissmiss弹窗
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                case 200:
                    //dissmiss弹窗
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
        ChangeStatus.initBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ban_message);

        initView();

    }

    /**
     * 寻找控件
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.bankMessage_back);
        bankCard = (EditText) findViewById(R.id.bankAccount);
        name = (EditText) findViewById(R.id.cardOwnerName);
        cardNum = (EditText) findViewById(R.id.bankMessage_cardNum);
        bankMessage = (EditText) findViewById(R.id.bankMessage);
        bankPhone = (EditText) findViewById(R.id.bankPhone);
        code = (EditText) findViewById(R.id.bankMessage_code);
        getPhoneCode = (Button) findViewById(R.id.bankMessage_getPhoneCode);
        sure = (Button) findViewById(R.id.bankMessage_sure);
    }

    /**
     * button点击事件集合
     */
    public void bankClick(View v) {
        switch (v.getId()) {
            case R.id.bankMessage_back:
                // Backing out writes "false" under "success" in the "bankMessage" preferences
                // before closing, so that key does not keep an earlier result.
                SharedPreferences sp = getSharedPreferences("bankMessage", Context.MODE_PRIVATE);
                sp.edit().putString("success", "false").apply();
                finish();
                break;
            case R.id.bankMessage_getPhoneCode:
                //获取验证码
                if (isClickable) {
                    String s = bankPhone.getText().toString();
                    // Only emptiness is checked here; the phone format is checked by judgeNull at
                    // submit. The countdown starts before the request goes out.
                    if (!s.equals("")) {
                        showTimeCount();// 倒计时
                        ReturnUtils.send(s, this);
                    } else {
                        showDialog("请输入银行预留手机号码");
                    }
                }
                break;
            case R.id.bankMessage_sure:
                putBankMessage();
                break;
            default:
                break;
        }
    }


    /**
     * 上传数据
     */
    private void putBankMessage() {
        // All fields are re-read on every press, so the values checked and sent are the ones
        // currently on screen.
        bankCardText = bankCard.getText().toString();
        nameText = name.getText().toString();
        cardNumText = cardNum.getText().toString();
        bankMessageText = bankMessage.getText().toString();
        phoneText = bankPhone.getText().toString();
        codeText = code.getText().toString();
        SpUtils spUtils = new SpUtils("loginMessage", this);
        // Whatever getId returns is turned into text by concatenation before it is sent.
        driverid = spUtils.getDriverMessage().getId() + "";

        // 判断是否为空
        boolean judgeNull = judgeNull(bankCardText, nameText, cardNumText, bankMessageText, phoneText);

        //判断属于哪个银行
        String s = BankInfo.getNameOfBank(bankCardText.toCharArray(), 0);
        // The bank name is computed even when the check failed; charString keeps only the part
        // before the first '.'.
        bankName = charString(s);
        Log.e("----", bankName + "");

        //日期
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        time = formatter.format(curDate);

        if (judgeNull) {
            // Reached only with a fully valid form; the reply comes back through addBankCard or
            // addBankFail.
            ReturnUtils.addBankCard(bankCardText, nameText, cardNumText, bankMessageText, phoneText, codeText, driverid, this, bankName, time);
        }
    }

    /**
     * 判断是否为空
     */
    public boolean judgeNull(String bankCardText, String nameText, String cardNumText, String bankMessageText, String phoneText) {
        // Checks run in a fixed order and stop at the first failure, whose prompt alone is shown.
        // For example, a filled form whose ID number matches neither CARDNUM1 nor CARDNUM2 shows
        // the ID format prompt and returns false without looking at the bank or phone fields. True
        // comes back only when all five fields are filled, the ID matches one of the two patterns
        // and the phone matches PHONENUM.
        boolean isValid = false;
        if (bankCardText == null || "".equals(bankCardText)) {
            showDialog("请输入银行卡账号");
        } else if (nameText == null || "".equals(nameText)) {
            showDialog("请输入持卡人姓名");
        } else if (cardNumText == null || "".equals(cardNumText)) {
            showDialog("请输入身份证号码");
        } else if (!(cardNumText.matches(RegularUtils.CARDNUM1) || cardNumText.matches(RegularUtils.CARDNUM2))) {
            showDialog("身份证号码格式错误");
        } else if (bankMessageText == null || "".equals(bankMessageText)) {
            showDialog("请输入开户行信息");
        } else if (phoneText == null || "".equals(phoneText)) {
            showDialog("请输入银行预留手机号");
        } else if (phoneText.matches(RegularUtils.PHONENUM)) {
            isValid = true;
        } else {
            showDialog("手机号格式错误");
        }
        return isValid;
    }

    /**
     * 成功弹窗
     */
    private void showSuccessDialog() {
        // Touches outside do not close this dialog. Message 100 closes it three seconds later, and
        // any dismissal calls onDismiss, which finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog);
        View inflate = getLayoutInflater().inflate(R.layout.add_bank_success, null);
        AutoUtils.autoSize(inflate);
        builder.setView(inflate);
        dialog = builder.create();
        dialog.setOnDismissListener(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setDimAmount(0.2f);
        dialog.show();
        handler.sendEmptyMessageDelayed(100, 3000);
    }


    /**
     * 显示倒计时
     */
    private void showTimeCount() {
        // Counts down 60 seconds in one-second ticks. The label shows whole seconds left,
        // truncated, so 45,300 ms left reads 45. Each tick keeps the button unclickable and
        // isClickable false, and onFinish restores both.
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


    /**
     * 监听该弹窗，回到上一个activity
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Set on the success dialog by showSuccessDialog, so closing that dialog ends the screen
        // after a successful bind.
        finish();
    }

    /**
     * 弹窗信息提示
     */

    public void showDialog(String s) {
        // The previous dialog1 is handed to MyDialog.toast and replaced by what it returns;
        // message 200 closes it one second later.
        dialog1 = MyDialog.toast(s, this, dialog1, 0);
        handler.sendEmptyMessageDelayed(200, 1000);
    }

    /**
     * 添加银行卡的回调方法
     */
    @Override
    public void addBankCard(String s) {
        Log.e(BANKMESSAGETAG, s + "");
        JSONObject entity = null;
        // The reply is parsed as JSON and switched on "state". "success" saves the returned "data"
        // as the card id and opens the success dialog, and "fail" records the failure and shows
        // the server's "msg". Any other state does nothing, and unparsable text only prints a
        // stack trace.
        try {
            entity = new JSONObject(s);
            String state = entity.optString("state");
            switch (state) {
                case "success":
                    String data = entity.optString("data");
                    Log.e(BANKMESSAGETAG, "绑定银行卡成功");
                    // Must run while bankCardText and bankName still hold the submitted values,
                    // because saveBankMessage stores them with the server's id.
                    saveBankMessage(data);
                    showSuccessDialog();
                    break;
                case "fail":
                    String msg = entity.optString("msg");
                    Log.e(BANKMESSAGETAG, msg);
                    saveFailMessage();
                    showDialog(msg);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void addBankFail() {
        // Shows a generic network prompt; nothing is written to preferences in this case.
        showDialog("网络请求失败");
    }


    /**
     * 把绑定失败的数据保存
     */
    public void saveFailMessage() {
        //存失败
        SpUtils bankMessage = new SpUtils("bankMessage", this);
        // Only the success flag changes; the card counter and earlier stored cards are left as
        // they are.
        bankMessage.put("success", "false");
        bankMessage.commit();
    }

    /**
     * 把绑定成功的数据保存
     */
    private void saveBankMessage(String data) {
        //存对
        SpUtils bankMessage = new SpUtils("bankMessage", this);
        // numOne counts the stored cards: when it is absent or empty the count starts at 1,
        // otherwise it is the stored number plus one. For example, "2" becomes 3, and the card
        // goes into a store named "bank3". A value that is not a number makes parseInt throw.
        String numOne = bankMessage.getString("numOne");
        int num;
        if (numOne != null && !(numOne.equals(""))) {
            num = Integer.parseInt(numOne);
            num = num + 1;
        } else {
            num = 1;
        }

        Log.e("saveBankMessage", num + "");
        bankMessage.put("success", "true");
        bankMessage.put("numOne", num + "");
        bankMessage.commit();

        // Each card gets its own store, named after the new count, holding the server's id, the
        // card number and the bank name; CancelBankCard clears such a store by the same "bank"
        // plus number name.
        SpUtils bankNum = new SpUtils("bank" + num, this);
        bankNum.put("bankId", data);
        bankNum.put("account", bankCardText);
        bankNum.put("bankName", bankName);
        Log.e("saveBankMessage", "data" + data + "account" + bankCardText + "bankname" + bankName);
        bankNum.commit();

    }


    @Override
    public void phoneCodeResult(String s) {
        Log.e(BANKMESSAGETAG, s + "");
        JSONObject entity = null;
        // Only "state" is read: "success" shows a toast and "fail" a retry prompt. The countdown
        // that is already running keeps going either way.
        try {
            entity = new JSONObject(s);
            String state = entity.optString("state");
            switch (state) {
                case "success":
                    ToastUtil.show(this, "获取验证码成功");
                    break;
                case "fail":
                    showDialog("获取验证码失败，请重试");
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void phoneCodeFail() {
        // The countdown keeps running after this failure, so the button stays locked until the
        // timer finishes.
        showDialog("网络请求失败");
    }


    /**
     * 截取第一个'.'之前的字符
     */
    public String charString(String s) {

        // Copies characters until the first '.', so "Abc.def" gives "Abc", text with no '.' comes
        // back whole and an empty string gives an empty result.
        char[] chars = s.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            if(chars[i]=='.'){
                break;
            }else{
                sb.append(chars[i]);
            }

        }


        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its ticks no longer touch the button after the activity is
        // gone; timer is null if no code was ever requested.
        if (timer != null) {
            timer.cancel();
        }
    }
}
