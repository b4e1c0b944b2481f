/*
 * Shows one bound bank card's details and lets the user unbind it after a confirmation. initView
 * reads "bankId" and "bankNum" from the starting intent and asks for the card's details; a
 * "success" reply fills the text views and sets the content area and cancel button visible.
 * Confirming sends the unbind request, and on success the local card store is cleared and a
 * success dialog appears. The handler closes that dialog after one second, and its dismissal
 * finishes the activity. Short prompts use dialog1 and close after one second.
 */
package com.caldarix.tailwind.Activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldarix.tailwind.CustomView.MyDialog;
import com.caldarix.tailwind.InterNet.ReturnUtils;
import com.caldarix.tailwind.MyUtils.SpUtils;
import com.caldarix.tailwind.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelBankCard extends AppCompatActivity implements ReturnUtils.CancelBankCard, DialogInterface.OnDismissListener, ReturnUtils.OneBankMessage {

    /**
     * Server id of the card, sent with both the detail request and the unbind request.
     */
    private String bankId;
    private TextView bank;
    private TextView num;
    private TextView bankMsg;
    private TextView time;
    private AlertDialog dialog;
    private Button button;
    private LinearLayout linearLayout;
    private AlertDialog dialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_bank_card);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        bankId = intent.getStringExtra("bankId");
        bankNum = intent.getStringExtra("bankNum");
        bank = (TextView) findViewById(R.id.bank);
        num = (TextView) findViewById(R.id.bankNum);
        bankMsg = (TextView) findViewById(R.id.bankMessage1);
        time = (TextView) findViewById(R.id.bankTime);
        linearLayout = (LinearLayout) findViewById(R.id.content);
        button = (Button) findViewById(R.id.cancel);
        // The activity passes itself as the callback, so the reply arrives in oneBankMessage or
        // oneBankFail.
        ReturnUtils.oneBankMessage(bankId,this);
    }

    public void cancelBankClick(View v) {
        switch(v.getId()){
            case R.id.cancel_bank_back:
                finish();
                break;
            case R.id.cancel:
                showSureCancel();
                break;
            default:
                break;
        }
    }


    /**
     * 确认取消银行卡弹窗
     */
    private void showSureCancel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog);
        final View inflate = getLayoutInflater().inflate(R.layout.cancel_bank_sure, null);
        AutoUtils.autoSize(inflate);

        Button cancel = (Button) inflate.findViewById(R.id.cancelBank_cancel);
        Button sure = (Button) inflate.findViewById(R.id.cancelBank_sure);

        builder.setView(inflate);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setDimAmount(0.2f);
        dialog.setCanceledOnTouchOutside(false);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The success dialog opens when the server's "success" reply arrives.
                dialog.dismiss();
                cancelBank();
            }
        });
        dialog.show();
    }
    /**
     * Number taken from the intent that names the local store "bank" plus this value, the name
     * that BankMessage.saveBankMessage writes; it is assigned in initView even though it is
     * declared here.
     */
    private String bankNum;

    private void cancelBank() {
        ReturnUtils.cancelBankCard(bankId, this);
    }

    private void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog);
        View view = getLayoutInflater().inflate(R.layout.cancel_bank_success, null);
        AutoUtils.autoSize(view);
        builder.setView(view);
        dialog = builder.create();
        dialog.getWindow().setDimAmount(0.2f);
        dialog.setOnDismissListener(this);
        dialog.show();
        // Closes the success dialog after one second; onDismiss then finishes the activity.
        handler.sendEmptyMessageDelayed(100, 1000);
    }

    /**
     * what 100 closes the success dialog and 200 closes the prompt dialog; each is posted only
     * right after its field has been assigned.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    dialog.dismiss();
                    break;
                case 200:
                    dialog1.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    public void cancelBankSuccess(){
        // Sets "cancelBank" to "true" in the "bankMessage" store, then empties the card's own
        // store. For example, bankNum "2" clears "bank2", and a missing extra gives the name
        // "banknull". The numOne counter is not changed.
        SpUtils cancelBank = new SpUtils("bankMessage", this);
        cancelBank.put("cancelBank", "true");
        cancelBank.commit();

        SpUtils bankSp=new SpUtils("bank"+bankNum,this);
        bankSp.clear();
        bankSp.commit();
        linearLayout.setVisibility(View.VISIBLE);
        button.setVisibility(View.VISIBLE);
    }
    @Override
    public void cancelBankCard(String s) {
        Log.e("cancelBankCard",s+"");
        // Unlike the other reply handlers, unparsable text here also shows the network prompt
        // through cancelBankFail. A "fail" state shows the unbind failure prompt, and other states
        // do nothing.
        JSONObject entity = null;
        try {
            entity = new JSONObject(s);
            String state = entity.optString("state");
            switch (state) {
                case "success":
                    cancelBankSuccess();
                    showSuccessDialog();
                    break;
                case "fail":
                    showDialog("取消银行卡失败");
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            cancelBankFail();
        }
    }

    @Override
    public void cancelBankFail() {
        showDialog("网络请求失败");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }

    @Override
    public void oneBankMessage(String s) {
        Log.e("oneBankMessage",s+"");
        JSONObject entity = null;
        try {
            entity = new JSONObject(s);
            String state = entity.optString("state");
            switch (state) {
                case "success":
                    // The "data" object supplies bankname, account, openingbank and binddate;
                    // optString turns any missing key into empty text after its label.
                    JSONObject data = entity.optJSONObject("data");

                    bank.setText(data.optString("bankname"));
                    num.setText("账号：" +  data.optString("account"));
                    bankMsg.setText("开户行：" + data.optString("openingbank"));
                    time.setText("绑定时间：" + data.optString("binddate"));
                    linearLayout.setVisibility(View.VISIBLE);
                    button.setVisibility(View.VISIBLE);
                    break;
                case "fail":
                    // A "fail" state shows the same network prompt as oneBankFail, and the details
                    // stay as they were.
                    showDialog("网络请求失败");
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void oneBankFail() {
        showDialog("网络请求失败");
    }

    /**
     * 弹窗信息提示
     */

    public void showDialog(String s) {
        // The earlier dialog1 is passed in and replaced by the dialog returned, which message 200
        // closes one second later.
        dialog1 = MyDialog.toast(s, this, dialog1, 0);
        handler.sendEmptyMessageDelayed(200, 1000);
    }
}
