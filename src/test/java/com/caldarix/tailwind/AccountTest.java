package com.caldarix.tailwind;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.caldarix.tailwind.Activitys.ChangePassword;
import com.caldarix.tailwind.Activitys.ChangePhoneNum;
import com.caldarix.tailwind.Activitys.LoginActivity;
import com.caldarix.tailwind.Activitys.PasswordRetrieveActivity;
import com.caldarix.tailwind.Activitys.Setting;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {
    /**
     * Set by each test before the helpers run; smsCode asks the server for the code sent to this
     * number, so it must be the number typed into the form.
     */
    private String phone;

    /** A driver on the server (password abc123), logged in. */
    private void driver() {
        // The assignment both keeps the number for later checks and seeds it.
        server.seedDriver(phone = newPhone(), "abc123", "赵师傅");
        logIn(phone, "abc123");
    }

    /** Setting -> AccountAndSafe, which shows the stored phone. */
    private Activity accountAndSafe() {
        Activity s = start(Setting.class);
        click(s, R.id.accountAndSafe);
        Activity a = follow(s);
        // The account page shows the phone of the driver logged in by driver(), so this also
        // checks the login reached the stored data.
        assertEquals(phone, text(a, R.id.phone));
        return a;
    }

    /** Types the picture captcha as shown (lower case: compared ignoring case), asks for the SMS code, types it. */
    private void smsCode(Activity a, int captcha, int shown, int ask, int code) {
        type(a, captcha, text(a, shown).toLowerCase());
        click(a, ask);
        // The server answers on another thread, so the dialog is awaited; only after it shows has
        // the server sent a code that lastSmsCode can return.
        waitForDialog("获取验证码成功");
        // The code is looked up for the field phone, not for the number typed into the form.
        type(a, code, server.lastSmsCode(phone));
    }

    @Test
    public void logoutAsksFirstThenOpensLogin() {
        driver();
        Activity s = start(Setting.class);
        click(s, R.id.exitLogin);
        // Cancel first: the flag must stay "false", and only the confirm below turns it to "true"
        // and starts the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_cancel).performClick();
        assertEquals("false", prefs("loginMessage").getString("loginAgain", ""));
        click(s, R.id.exitLogin);
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_sure).performClick();
        assertEquals("true", prefs("loginMessage").getString("loginAgain", ""));
        // peek leaves the intent in place so follow can still take and start it.
        Intent i = shadowOf(s).peekNextStartedActivity();
        // The login screen must start with the task cleared, so back does not return to the
        // logged-in screens.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Activity l = follow(s);
        // Lets the login screen's delayed posts run; it then shows the stored phone, an empty
        // password and a hidden movePage.
        later(1000);
        assertEquals(phone, text(l, R.id.userName));
        assertEquals("", text(l, R.id.password));
        assertEquals(View.GONE, l.findViewById(R.id.movePage).getVisibility());
    }

    @Test
    public void retrievePasswordBySms() {
        server.seedDriver(phone = newPhone(), "abc123", "赵师傅");
        Activity l = start(LoginActivity.class);
        click(l, R.id.forgetPassword);
        Activity r = follow(l);
        type(r, R.id.findBack_username, phone);
        smsCode(r, R.id.findBack_code, R.id.findBack_codeNum, R.id.getPhoneCode, R.id.findBack_phoneCode);
        type(r, R.id.newPassword, "new789");
        type(r, R.id.newPassword_again, "new789");
        click(r, R.id.changePSure);
        waitFor(() -> dialogShows("密码找回成功"));
        later(1000);
        assertTrue(r.isFinishing());
        // logIn clears the stored login and waits for a token, so it only passes if the server
        // took the new password.
        logIn(phone, "new789");
    }

    @Test
    public void retrieveFormChecks() {
        server.seedDriver(phone = newPhone(), "abc123", "赵师傅");
        Activity r = start(PasswordRetrieveActivity.class);
        // The captcha shown at start, kept as the right answer for the checks further on.
        String c = text(r, R.id.findBack_codeNum);
        // Trace: the tap with no phone asks for the phone; with the phone typed it asks for the
        // captcha; with "0000" it reports a wrong captcha.
        steps(r, R.id.getPhoneCode, "请输入注册手机号码", R.id.findBack_username, phone, "请输入验证码",
                R.id.findBack_code, "0000", "验证码输入错误");
        // Emptied so the submit button's checks start from the empty captcha message.
        type(r, R.id.findBack_code, "");
        steps(r, R.id.changePSure, "请输入图片验证码", R.id.findBack_code, "0000", "图片验证码错误",
                R.id.findBack_code, c, "请输入手机验证码", R.id.findBack_phoneCode, "123456", "请输入新密码",
                R.id.newPassword, "abc123", "请再次输入密码", R.id.newPassword_again, "abc124", "两次密码输入不一致");
        // With only s[0] given, steps makes one tap (i = -2) and stops at i = 1, so this checks
        // that the phone is still checked on submit.
        type(r, R.id.findBack_username, "");
        steps(r, R.id.changePSure, "请输入手机号");
        type(r, R.id.findBack_username, phone);
        // Every local check now passes, so the made-up SMS code "123456" reaches the server, whose
        // refusal is shown.
        type(r, R.id.newPassword_again, "abc123");
        click(r, R.id.changePSure);
        waitForDialog("验证码错误");
    }

    @Test
    public void changePasswordFromSettings() {
        driver();
        // clickIn hands back the account page so follow reads the intent its click started.
        Activity c = follow(clickIn(accountAndSafe(), R.id.changePassword));
        assertEquals(phone, text(c, R.id.changePassword_nowPhoneNum));
        smsCode(c, R.id.changePassword_code, R.id.changePassword_codeNum, R.id.changePassword_getPhoneCode, R.id.changePassword_phoneCode);
        type(c, R.id.changePassword_new, "new456");
        type(c, R.id.changePassword_again, "new456");
        click(c, R.id.changePassword_sure);
        waitFor(() -> dialogShows("密码修改成功"));
        // Two seconds let the delayed finish after the success dialog run.
        later(2000);
        assertTrue(c.isFinishing());
        logIn(phone, "new456");
    }

    @Test
    public void changePasswordFormChecks() {
        server.seedDriver(phone = newPhone(), "abc123", "赵师傅");
        Activity c = start(ChangePassword.class);
        steps(c, R.id.changePassword_getPhoneCode, "请输入手机号");
        // Opened without going through the account page, the current phone field starts empty and
        // is checked first.
        steps(c, R.id.changePassword_sure, "请输入手机号", R.id.changePassword_nowPhoneNum, phone, "请输入图片验证码",
                R.id.changePassword_code, "0000", "图片验证码错误", R.id.changePassword_code, text(c, R.id.changePassword_codeNum), "请输入手机验证码",
                R.id.changePassword_phoneCode, "123456", "请输入新密码", R.id.changePassword_new, "abc123", "请再次输入密码",
                R.id.changePassword_again, "abc124", "两次密码输入不一致");
        // The matching repeat passes the local checks; the server refuses the never-sent SMS code.
        type(c, R.id.changePassword_again, "abc123");
        click(c, R.id.changePassword_sure);
        waitForDialog("更改密码失败");
    }

    @Test
    public void changePhoneThenLoginAgain() {
        driver();
        Activity p = follow(clickIn(accountAndSafe(), R.id.phoneNum));
        assertEquals(phone, text(p, R.id.phoneNum));
        smsCode(p, R.id.phoneNum_code, R.id.phoneNum_codeNum, R.id.phoneNum_getPhoneCode, R.id.phoneNum_phoneCode);
        String next = newPhone();
        type(p, R.id.phoneNum_newNum, next);
        click(p, R.id.phoneNum_sure);
        waitFor(() -> dialogShows("手机号码修改成功"));
        later(2000);
        // After a phone change the whole loginMessage store is cleared, not just the token.
        assertTrue(prefs("loginMessage").getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        // The password is unchanged; only the new number logs in.
        logIn(next, "abc123");
    }

    @Test
    public void changePhoneFormChecks() {
        server.seedDriver(phone = newPhone(), "abc123", "赵师傅");
        String taken = newPhone();
        // A second driver owns this number, so offering it as the new phone is refused.
        server.seedDriver(taken, "abc123", "钱师傅");
        Activity p = start(ChangePhoneNum.class);
        steps(p, R.id.phoneNum_getPhoneCode, "请输入手机号");
        // Both "1234567" for the current phone and "2345" for the new one fail the format check.
        steps(p, R.id.phoneNum_sure, "请输入手机号", R.id.phoneNum, "1234567", "手机号码格式错误",
                R.id.phoneNum, phone, "请输入图片验证码", R.id.phoneNum_code, "0000", "图片验证码错误",
                R.id.phoneNum_code, text(p, R.id.phoneNum_codeNum), "请输入手机验证码", R.id.phoneNum_phoneCode, "123456", "请输入新手机号",
                R.id.phoneNum_newNum, "2345", "手机号码格式错误");
        type(p, R.id.phoneNum_newNum, taken);
        click(p, R.id.phoneNum_sure);
        waitForDialog("该手机号已注册");
    }

    /**
     * Returns the same activity so a click and follow chain in one expression.
     */
    private static Activity clickIn(Activity a, int id) { click(a, id); return a; }
}
