/*
 * Shows the logged-in driver's phone number and sends taps to the phone-change or password-change
 * screens, or closes itself. The number comes from a JSON DriverMessage stored under key "msg" in
 * the "loginMessage" preferences.
 */
package com.caldarix.tailwind.Activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldarix.tailwind.R;
import com.caldarix.tailwind.enity.DriverMessage;

public class AccountAndSafe extends AppCompatActivity {

  private TextView phone;

  @Override protected void onCreate(Bundle savedInstanceState) {
    ChangeStatus.initBar(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_account_and_safe);
    phone = findViewById(R.id.phone);
    // Runs after phone is assigned, because setPhone writes into that view.
    setPhone();
  }

  /**
   * Takes a View so it can act as a click handler and dispatches on the view id; ids other than
   * these three are ignored.
   */
  public void safeClick(View v) {
    Intent intent;
    switch (v.getId()) {
      case R.id.safeBack:
        finish();
        break;
      case R.id.phoneNum://更换手机号
        intent = new Intent(this, ChangePhoneNum.class);
        startActivity(intent);
        break;
      case R.id.changePassword://修改密码
        intent = new Intent(this, ChangePassword.class);
        startActivity(intent);
        break;
    }
  }

  private void setPhone() {
    SharedPreferences loginMessage = getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
    String msg = loginMessage.getString("msg", "");
    // An empty string is the default when nothing is stored, so with no login message the view
    // keeps its layout text.
    if (!msg.equals("")) {
      Gson gson = new Gson();
      DriverMessage driverMessage = gson.fromJson(msg, DriverMessage.class);
      phone.setText(driverMessage.getPhone());
    }
  }
}
