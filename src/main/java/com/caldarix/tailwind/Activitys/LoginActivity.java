/*
 * Runs the login screen. On start it reads the "loginMessage" preferences: after an earlier
 * success ("loginAgain" is "false") it fills the fields, shows a splash image and logs in at once;
 * otherwise it fills the phone number and, if remembered, the password. Requests go through
 * ReturnUtils.login with this activity as the callback. A Handler keyed by message codes handles
 * the timed steps: 100 closes a dialog, 200 opens MainActivity, 300 reports a network failure, 400
 * is the 8-second timeout, and 500 hides the splash. On success loginSuccess stores the flags that
 * later launches and GuidePage read.
 */
package com.caldarix.tailwind.Activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.caldarix.tailwind.CustomView.MyDialog;
import com.caldarix.tailwind.CustomView.MyFrameLayout;
import com.caldarix.tailwind.CustomView.MyImageView;
import com.caldarix.tailwind.InterNet.ReturnUtils;
import com.caldarix.tailwind.MyUtils.SpUtils;
import com.caldarix.tailwind.MyUtils.UrlUtils;
import com.caldarix.tailwind.R;
import com.caldarix.tailwind.enity.DriverMessage;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

//登录页
public class LoginActivity extends AppCompatActivity implements ReturnUtils.LoginResult {
    private EditText userName;
    private EditText password;
    private ImageView checkBox;
    private TextView forgetPassword;
    private Button login;
    private TextView register;
    /**
     * The meaning is inverted: true means "remember password" is off. It decides whether
     * loginSuccess stores "isChecked" as "false" or "true".
     */
    private boolean isNotCheckBoxTag = true;//底下记住密码多选框
    private final String LOGINTAG = "LoginActivity";
    private MyFrameLayout frameLayout;
    private MyImageView movePage;
    private AlertDialog dialog;
    private CircleImageView img;
    /**
     * The handle returned by ReturnUtils.login. The timeout uses it to cancel requests that are
     * still running.
     */
    OkGo okGo;
    private String phone;
    private String passwordText;
    /**
     * Despite the name, it means any reply has arrived (success, fail or network error). Once set,
     * the pending 400 timeout does nothing, so only one error is shown.
     */
    private boolean isLoginSuccess = false;//请求是否成功
    private Bitmap bitmap;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        ChangeStatus.initBar(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        judgeLogin();

    }

    //根据sp里面值判断登录显示那些界面
    private void judgeLogin() {
        // Decides between auto-login and a prefilled manual login. If "loginAgain" was never
        // written, it reads as "" and takes the manual branch.
        SharedPreferences sharedPreferences = getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
        String loginAgain = sharedPreferences.getString("loginAgain", "");//是否有登录过
        String isChecked = sharedPreferences.getString("isChecked", "");//记住密码是否勾选
        String msg = sharedPreferences.getString("msg", "");//返回的信息
        //判断是否执行过登录了
        if (loginAgain.equals("false")) {//已登录过，自动登录
            initEditText(isChecked, msg, sharedPreferences);
            movePage.setImageResource(R.drawable.splash);
            movePage.setVisibility(View.VISIBLE);
            //执行登录方法
            logining();
            if (!msg.equals("")) {//驾驶信息不为空，设置头像
                Gson gson = new Gson();
                DriverMessage newDriverMessage = gson.fromJson(msg, DriverMessage.class);
                String headImage = newDriverMessage.getHeadPicture();
                if (headImage != null) {
                    // Backslashes in the stored picture path are turned into slashes before it is
                    // joined to the server address. For example, "a\b.png" becomes "a/b.png".
                    char[] chars = headImage.toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        if (chars[i] == '\\') {
                            chars[i] = '/';
                        }
                    }
                    Log.e(LOGINTAG, "加载图片" + UrlUtils.HTTPIP + new String(chars));
                    // The avatar is cropped to fill an 81 by 81 square before it is placed in the
                    // round image view.
                    Picasso.with(this)
                            .load(UrlUtils.HTTPIP + new String(chars))
                            .centerCrop()
                            .resize(81, 81)
                            .into(img);
                }
            }
        } else {//通过sp判断执行是否显示登录
            // With no stored driver data, the form stays empty and no splash appears.
            if (!msg.equals("")) {
                String setting = sharedPreferences.getString("setting", "");
                movePage.setImageResource(R.drawable.splash);
                movePage.setVisibility(View.VISIBLE);
                // The splash is hidden after 1000 ms through code 500, so it only flashes when no
                // auto-login is made.
                handler.sendEmptyMessageDelayed(500, 1000);

                Gson gson = new Gson();
                DriverMessage driverMessage = gson.fromJson(msg, DriverMessage.class);
                if (driverMessage.getHeadPicture() != null) {
                    Log.e(LOGINTAG, "加载图片" + UrlUtils.HTTPIP + driverMessage.getHeadPicture());
                    Picasso.with(this)
                            .load(UrlUtils.HTTPIP + driverMessage.getHeadPicture())
                            .into(img);
                }

                // The phone field is filled from the driver data saved at the last success.
                userName.setText(driverMessage.getPhone());

                // Only the exact strings "true" and "false" change the box. Any other value,
                // including an empty one, leaves the box and the password field as they are.
                switch (isChecked) {
                    case "true":
                        checkBox.setImageResource(R.drawable.selected);
                        isNotCheckBoxTag = false;
                        password.setText(sharedPreferences.getString("password", ""));
                        break;
                    case "false":
                        checkBox.setImageResource(R.drawable.selected_no);
                        isNotCheckBoxTag = true;
                        break;
                }
            }

        }

    }

    //初始化文本框
    private void initEditText(String isChecked, String msg, SharedPreferences sharedPreferences) {
        Log.e(LOGINTAG, msg + "");
        if (!"".equals(msg)) {
            Gson gson = new Gson();
            DriverMessage driverMessage = gson.fromJson(msg, DriverMessage.class);
            userName.setText(driverMessage.getPhone());

            switch (isChecked) {
                case "true":
                    checkBox.setImageResource(R.drawable.selected);
                    isNotCheckBoxTag = false;
                    password.setText(sharedPreferences.getString("password", ""));
                    break;
                case "false":
                    checkBox.setImageResource(R.drawable.selected_no);
                    isNotCheckBoxTag = true;
                    password.setText(sharedPreferences.getString("password", ""));
                    break;
            }

        }
    }

    private void initView() {
        img = (CircleImageView) findViewById(R.id.login_image);
        userName = (EditText) findViewById(R.id.userName);//手机
        password = (EditText) findViewById(R.id.password);
        // Combining the text class with the password variation makes the field mask its
        // characters.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//设置密码样式
        checkBox = (ImageView) findViewById(R.id.checkBox);
        forgetPassword = (TextView) findViewById(R.id.forgetPassword);
        login = (Button) findViewById(R.id.login);
        register = (TextView) findViewById(R.id.login_register);
        frameLayout = (MyFrameLayout) findViewById(R.id.login_notice);
        movePage = (MyImageView) findViewById(R.id.movePage);

    }

    //点击事件
    public void loginClick(View v) {
        // The box and its label flip the same flag, so a tap on either toggles "remember
        // password".
        switch (v.getId()) {
            case R.id.checkBox://多选框
            case R.id.rememberPassword://记住密码
                if (!isNotCheckBoxTag) {
                    checkBox.setImageResource(R.drawable.selected_no);
                    isNotCheckBoxTag = true;
                } else {
                    checkBox.setImageResource(R.drawable.selected);
                    isNotCheckBoxTag = false;
                }
                break;
            case R.id.forgetPassword://忘记密码
                Intent intent = new Intent(this, PasswordRetrieveActivity.class);
                startActivity(intent);
                break;
            case R.id.login://登录
                // A tap is ignored while a message dialog is on screen, so no new request starts
                // under it.
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        return;
                    } else {
                        logining();
                    }
                } else {
                    logining();
                }
                break;
            case R.id.login_register://注册
                Intent intent1 = new Intent(this, RegisterActivity.class);
                startActivity(intent1);
                break;
        }

    }

    //手机号码登录判断
    private void logining() {
        // Both values are kept in fields, because loginSuccess later stores passwordText.
        phone = userName.getText().toString();
        passwordText = password.getText().toString();
        if (userName != null && password != null) {
            //用户名不为空
            if (phone != null && !phone.equals("")) {
                if (passwordText != null && !passwordText.equals("")) {//密码不为空
                    frameLayout.setVisibility(View.VISIBLE);//显示加载界面
                    isLoginSuccess = false;
                    // Removing any earlier 400 first stops an older attempt's timer from firing
                    // partway through this one.
                    handler.removeMessages(400);
                    okGo = ReturnUtils.login(phone, passwordText, this);
                    // Timeout: if no reply sets isLoginSuccess within 8000 ms, code 400 cancels
                    // the requests, hides the loading layer and the splash, and shows a failure
                    // dialog.
                    handler.sendEmptyMessageDelayed(400, 8000);
                } else {
                    Log.e(LOGINTAG, "密码不能为空");
                    showDialog("密码不能为空");
                    frameLayout.setVisibility(View.GONE);
                }
            } else {
                Log.e(LOGINTAG, "用户名不能为空");
                showDialog("用户名不能为空");
                frameLayout.setVisibility(View.GONE);
            }
        }
    }

    //登录返回判断
    @Override
    public void loginResult(String result) {
        Log.e(LOGINTAG, result + "");
        //解析返回数据

        try {
            // Expects an object with "state", "data", "token" and, on failure, "msg". A state
            // other than "success" or "fail" changes nothing. A parse error is only printed, so
            // the 8-second timeout later reports the failure.
            JSONObject jsonObject = new JSONObject(result);
            String data = jsonObject.optString("data");
            String state = jsonObject.optString("state");
            String token = jsonObject.optString("token");
            switch (state) {
                case "success"://用户名密码正确
                    loginSuccess(data, token);
                    isLoginSuccess = true;
                    // The data is saved before the 3000 ms delay to MainActivity, so the next
                    // screen can already read it.
                    handler.sendEmptyMessageDelayed(200, 3000);
                    break;
                case "fail"://用户名密码错误
                    isLoginSuccess = true;
                    // After a wrong password, the splash from an auto-login is hidden after 2000
                    // ms so the form can be corrected.
                    handler.sendEmptyMessageDelayed(500, 2000);
                    frameLayout.setVisibility(View.GONE);
                    String msg = jsonObject.optString("msg");
                    showDialog(msg);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loginFail() {//网络请求失败

        // The report is delayed by 2000 ms. Code 300 sets isLoginSuccess, so the pending 400
        // timeout stays silent.
        handler.sendEmptyMessageDelayed(300, 2000);
    }

    /**
     * Message codes: 100 closes the current dialog, 200 goes to MainActivity, 300 reports a
     * network error, 400 is the login timeout, and 500 hides the splash image.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                case 200:
                    goMainActivity();
                    break;
                case 300:
                    isLoginSuccess = true;
                    frameLayout.setVisibility(View.GONE);
                    showDialog("请检查您的网络");
                    if (movePage != null) {
                        if (movePage.getVisibility() == View.VISIBLE) {
                            movePage.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 400:
                    if (!isLoginSuccess) {
                        if (okGo != null) {
                            okGo.cancelAll();
                        }
                        frameLayout.setVisibility(View.GONE);
                        showDialog("网络请求失败");
                        if (movePage != null) {
                            if (movePage.getVisibility() == View.VISIBLE) {
                                movePage.setVisibility(View.GONE);
                            }
                        }
                        frameLayout.setVisibility(View.GONE);
                    }
                    break;
                case 500:
                    movePage.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private void goMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the login screen, so going back from the main screen does not return
        // here.
        finish();
    }

    //保存登录信息
    public void loginSuccess(String basicMessage, String token) {
        // Runs only on a "success" reply. "loginAgain" set to "false" turns on auto-login at the
        // next start, and "guidePage" set to "false" makes GuidePage skip the guide.
        SpUtils spUtils = new SpUtils("loginMessage", this);
        if (isNotCheckBoxTag) {//判断密码存入sp
            spUtils.put("isChecked", "false");
        } else {
            spUtils.put("isChecked", "true");

        }
        spUtils.put("loginAgain", "false");//加载页面用的登录记录标识
        // The password is saved whatever the checkbox says; "isChecked" only decides whether the
        // manual branch puts it back into the field.
        spUtils.put("password", passwordText);
        spUtils.put("guidePage", "false");
        spUtils.put("setting", "");
        spUtils.put("token",token);
        spUtils.put("msg", basicMessage);
        // Nothing is saved until this commit, so all the keys above are written together.
        spUtils.commit();

    }

    //弹框显示
    public void showDialog(String content) {
        // The returned dialog replaces the field, and code 100 closes it 1000 ms later.
        dialog = MyDialog.toast(content, this, dialog, 0);
        handler.sendEmptyMessageDelayed(100, 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
