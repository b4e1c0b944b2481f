/*
 * Shows the settings screen and acts on taps on its rows. settingClick opens another screen chosen
 * by the tapped view's id, or builds a confirmation dialog for logout. Confirming logout writes
 * flags to the "loginMessage" preferences. It then starts the login screen as a new task that
 * replaces the current one.
 */
package com.caldarix.tailwind.Activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.caldarix.tailwind.R;
import com.zhy.autolayout.utils.AutoUtils;

public class Setting extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        // ChangeStatus.initBar gets the activity before super.onCreate runs and before the layout
        // is set.
        ChangeStatus.initBar(this);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting);
    }

    /**
     * Chooses the action by the tapped view's id. Ids not listed here do nothing, and settingBack
     * only closes this screen.
     */
    public void settingClick(View v) {
        Intent intent;
        switch(v.getId()) {
            case R.id.accountAndSafe:
                intent = new Intent(this, AccountAndSafe.class);
                this.startActivity(intent);
                return;
            case R.id.aboutUs:
                intent = new Intent(this, AboutUs.class);
                this.startActivity(intent);
                return;
            case R.id.exitLogin:
                this.initShowExitDialog();
                return;
            case R.id.law:
                intent = new Intent(this, Law.class);
                this.startActivity(intent);
                return;
            case R.id.settingBack:
                this.finish();
            default:
        }
    }

    /**
     * Builds the dialog from a custom exit_dialog view sized by AutoUtils. A new dialog is created
     * on each call, and its two buttons close over that instance.
     */
    private void initShowExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog);
        View view = this.getLayoutInflater().inflate(R.layout.exit_dialog, null);
        AutoUtils.autoSize(view);
        Button cancel = (Button)view.findViewById(R.id.exit_cancel);
        Button sure = (Button)view.findViewById(R.id.exit_sure);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // Taps outside the dialog do not dismiss it, so the cancel and confirm buttons are the
        // on-screen ways out.
        dialog.setCanceledOnTouchOutside(false);
        // A dim of 0.2 darkens the screen behind lightly, on a scale where 0 is no dimming and 1
        // is fully dark.
        dialog.getWindow().setDimAmount(0.2F);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // 只有确认退出时才清除登录状态并回到登录页
                SharedPreferences sp = Setting.this.getSharedPreferences("loginMessage", MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                // Both flags are stored as the string "true", not as booleans, so any reader of
                // this file must compare strings.
                edit.putString("loginAgain", "true");
                edit.putString("setting", "true");
                // commit writes synchronously, so the new values are saved before the login screen
                // starts and reads them.
                edit.commit();
                // CLEAR_TASK together with NEW_TASK removes every activity in the current task,
                // this one included, so pressing back on the login screen cannot return here.
                Intent intent = new Intent(Setting.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                Setting.this.startActivity(intent);
            }
        });
        dialog.show();
    }
}
