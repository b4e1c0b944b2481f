/*
 * Shows the logged-in driver's avatar and phone number from the stored login data, then takes the
 * user through a confirm dialog followed by a success dialog. Confirming opens the success dialog,
 * the handler closes it after two seconds, and its dismissal finishes the activity. The confirm
 * dialog is a local of showSureDialog, so the dialog field and the handler only ever deal with the
 * success dialog.
 */
package com.caldarix.tailwind.Activitys;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldarix.tailwind.MyUtils.UrlUtils;
import com.caldarix.tailwind.R;
import com.caldarix.tailwind.enity.DriverMessage;
import com.squareup.picasso.Picasso;
import com.zhy.autolayout.utils.AutoUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 注销账户界面
 */

public class CancelAccount extends AppCompatActivity {

    private CircleImageView img;
    private TextView phone;
    private AlertDialog dialog;
    /**
     * Message 100, posted by showPushSuccessDialog, closes the success dialog; that dialog's
     * dismiss listener then finishes the activity.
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
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ChangeStatus.initBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_account);
        initView();
    }

    private void initView() {
        img = (CircleImageView) findViewById(R.id.cancel_image);
        phone = (TextView) findViewById(R.id.cancel_phone);
        setImage();
    }


    /**
     * 设置本Activity的用户的信息
     */
    private void setImage() {
        // The login JSON is read from "msg" in "loginMessage". When it is empty, nothing is filled
        // in and the avatar and text keep their layout defaults.
        SharedPreferences sp = getSharedPreferences("loginMessage", MODE_PRIVATE);
        String msg = sp.getString("msg", "");
        if (!msg.equals("")) {
            Gson gson = new Gson();
            DriverMessage driverMessage = gson.fromJson(msg, DriverMessage.class);
            String headPicture = driverMessage.getHeadPicture();
            // The picture URL is the server address followed by the stored headPicture path; without a
            // path no image is loaded.
            if (headPicture != null) {
                Log.e("LoginActivity", "加载图片" + UrlUtils.HTTPIP + driverMessage.getHeadPicture());
                Picasso.with(this).load(UrlUtils.HTTPIP + driverMessage.getHeadPicture()).into(img);
            }
            phone.setText("将" + driverMessage.getPhone() + "所绑定的账号注销");
        }
    }


    /**
     * 这个Activity中的点击事件
     */
    public void cancelClick(View v) {
        // Any view routed here other than the back button opens the confirmation dialog.
        switch (v.getId()) {
            case R.id.cancel_back:
                finish();
                break;

            default:
                showSureDialog();
                break;
        }
    }


    /**
     * 确认注销弹窗
     */
    private void showSureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog);
        final View inflate = getLayoutInflater().inflate(R.layout.cancel_account_sure, null);
        AutoUtils.autoSize(inflate);

        Button cancel = (Button) inflate.findViewById(R.id.cancelAccount_cancel);
        Button sure = (Button) inflate.findViewById(R.id.cancelAccount_sure);

        builder.setView(inflate);
        // This local shadows the field, so message 100 from the handler can never close the
        // confirm dialog.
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
                // The success dialog opens before this one is dismissed; the confirm dialog has no
                // dismiss listener, so closing it does not finish the activity.
                showPushSuccessDialog();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 成功弹窗
     */
    private void showPushSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog);
        View inflate = getLayoutInflater().inflate(R.layout.cancel_account_success, null);
        AutoUtils.autoSize(inflate);
        builder.setView(inflate);
        dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.getWindow().setDimAmount(0.2f);
        dialog.show();
        // Closes the success dialog after two seconds, which sets off the finish in its listener.
        handler.sendEmptyMessageDelayed(100, 2000);
    }
}
