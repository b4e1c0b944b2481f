/*
 * A menu screen with back, mail-notice and activity entries. The activity entry shows a "not open
 * yet" dialog, and a Handler closes that dialog two seconds later.
 */
package com.caldarix.tailwind.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.caldarix.tailwind.CustomView.MyDialog;
import com.caldarix.tailwind.R;

public class AllNotice extends AppCompatActivity {

  private AlertDialog dialog;
  /**
   * Any message that arrives dismisses the dialog stored at that time; the what value is not
   * checked.
   */
  Handler handler = new Handler() {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      dialog.dismiss();
    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    ChangeStatus.initBar(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_all_notice);
  }

  public void allNoticeClick(View view) {
    Intent intent;
    switch (view.getId()) {
      case R.id.all_notice_back:
        finish();
        break;
      case R.id.all_notice_mail:
        intent = new Intent(this, Notice.class);
        startActivity(intent);
        break;
      case R.id.all_notice_active:

        showDialog("此功能暂未开放", 0);
        break;
    }
  }

  private void showDialog(String str, int type) {
    // The previous dialog is passed in along with the text and type, and the field keeps whatever
    // MyDialog.toast returns, so the handler dismisses that one.
    dialog = MyDialog.toast(str, this, dialog, type);
    // A 2000 ms delay, so the dialog closes after about two seconds unless it is touched away
    // first.
    handler.sendEmptyMessageDelayed(100, 2000);
    dialog.setCanceledOnTouchOutside(true);
  }
}
