package com.caldarix.tailwind;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldarix.tailwind.Activitys.AddBankCard;
import com.caldarix.tailwind.Activitys.BankMessage;
import com.caldarix.tailwind.Activitys.CancelBankCard;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BankTest extends AppTest {
    /**
     * ID has the 18 characters the form accepts, where "123" is rejected below.
     */
    private static final String ACCOUNT = "6222021234567890123", ID = "110101199003071234";

    /** Text of view id in row i of the screen's card list. */
    private static String row(Activity a, int i, int id) {
        ListView l = a.findViewById(R.id.add_bank_list);
        // Builds the row from the adapter with no view to reuse, so any row can be read whether or
        // not it is laid out on screen.
        return ((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString();
    }

    private static int rows(Activity a) { return ((ListView) a.findViewById(R.id.add_bank_list)).getAdapter().getCount(); }

    /**
     * The server's raw answer listing this driver's cards; tests look for the account number and
     * card id in its text.
     */
    private String cards(int driver) { return ProfileTest.post(this, "shunfeng/driverbase/finddriverbanklistbyid", "id", "" + driver); }

    @Test
    public void bindCardThroughTheForm() {
        int driver = login();
        Activity list = start(AddBankCard.class);
        click(list, R.id.add);
        // Peeked so the same request intent can be handed back with the result; follow then takes
        // it.
        Intent req = shadowOf(list).peekNextStartedActivity();
        Activity b = follow(list);
        String phone = newPhone();
        type(b, R.id.bankAccount, ACCOUNT);
        type(b, R.id.cardOwnerName, "张三");
        type(b, R.id.bankMessage_cardNum, ID);
        type(b, R.id.bankMessage, "成都高新支行");
        type(b, R.id.bankPhone, phone);
        click(b, R.id.bankMessage_getPhoneCode);
        // Here a successful code request is reported by a toast, not a dialog.
        waitFor(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        type(b, R.id.bankMessage_code, server.lastSmsCode(phone));
        click(b, R.id.bankMessage_sure);
        // The bind is done once the app writes success "true"; the count and first card follow in
        // the stores.
        waitFor(() -> "true".equals(prefs("bankMessage").getString("success", "")));
        assertEquals("1", prefs("bankMessage").getString("numOne", ""));
        assertEquals(ACCOUNT, prefs("bank1").getString("account", ""));
        // A bank name stored although the form never typed one, so the app sets it from the card
        // it bound.
        assertEquals("中国工商银行", prefs("bank1").getString("bankName", ""));
        String held = cards(driver);
        // The card id the app kept must be one the server lists for this driver.
        assertTrue(held, held.contains("\"id\":" + prefs("bank1").getString("bankId", "")) && held.contains(ACCOUNT));
        String card = ProfileTest.post(this, "shunfeng/driverbase/finddriverbankbyid", "id", prefs("bank1").getString("bankId", ""));
        // The app sends the bind time as yyyy-MM-dd HH:mm:ss, e.g. 2024-05-01 10:00:00.
        assertTrue(card, card.matches("(?s).*\"binddate\":\"\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\".*"));
        later(3000);
        assertTrue(b.isFinishing());
        // Feeds the form's result code back to the list, which reloads and then shows the one
        // bound card.
        shadowOf(list).receiveResult(req, shadowOf(b).getResultCode(), null);
        assertEquals(1, rows(list));
        assertEquals("中国工商银行", row(list, 0, R.id.bank_item_name));
    }

    @Test
    public void listedCardIsShownAndUnbound() {
        int driver = login();
        String phone = newPhone();
        // Makes the server send a code to this phone, so lastSmsCode has one to pass to the bind
        // call.
        ProfileTest.post(this, "shunfeng/clientbase/randomidcode", "phone", phone);
        ProfileTest.post(this, "shunfeng/driverbase/adddriverbank", "driverid", "" + driver, "account", ACCOUNT, "realname", "张三",
                "identity_card", ID, "openingbank", "成都高新支行", "phone", phone, "code", server.lastSmsCode(phone), "binddate", "2024-05-01 10:00:00");
        Activity list = start(AddBankCard.class);
        // The list loads from the server on another thread, so its row count is awaited.
        waitFor(() -> rows(list) == 1);
        assertEquals(ACCOUNT, row(list, 0, R.id.bank_item_account));
        assertEquals("成都高新支行", row(list, 0, R.id.bank_item_name)); // no bankname: the opening bank is shown
        ListView l = list.findViewById(R.id.add_bank_list);
        l.performItemClick(null, 0, 0);
        Intent req = shadowOf(list).peekNextStartedActivity();
        Activity c = follow(list);
        // The cancel button shows only once the card's details are loaded, after which the
        // labelled texts are read.
        waitFor(() -> c.findViewById(R.id.cancel).getVisibility() == View.VISIBLE);
        assertEquals("账号：" + ACCOUNT, text(c, R.id.bankNum));
        assertEquals("开户行：成都高新支行", text(c, R.id.bankMessage1));
        assertEquals("绑定时间：2024-05-01 10:00:00", text(c, R.id.bankTime));
        click(c, R.id.cancel);
        server.down = true;
        try { // a refused unbind shows no success and keeps the screen
            ShadowDialog.getLatestDialog().findViewById(R.id.cancelBank_sure).performClick();
            waitForDialog("网络请求失败");
            later(1000);
            // A refused unbind leaves the page open, so the user can try again below.
            assertFalse(c.isFinishing());
        } finally { server.down = false; }
        click(c, R.id.cancel);
        Dialog sure = ShadowDialog.getLatestDialog();
        sure.findViewById(R.id.cancelBank_sure).performClick();
        // The app marks a finished unbind with cancelBank "true" in its store.
        waitFor(() -> "true".equals(prefs("bankMessage").getString("cancelBank", "")));
        assertFalse(cards(driver).contains(ACCOUNT));
        later(1000);
        assertTrue(c.isFinishing());
        // With the card gone on the server, the reloaded list has no rows.
        shadowOf(list).receiveResult(req, shadowOf(c).getResultCode(), null);
        assertEquals(0, rows(list));
    }

    @Test
    public void formChecksShowTheirMessages() {
        login();
        Activity b = start(BankMessage.class);
        click(b, R.id.bankMessage_getPhoneCode);
        // Asking for a code with no bank phone stops at the check, before any request.
        assertEquals("请输入银行预留手机号码", dialogText());
        assertEquals("获取手机验证码", text(b, R.id.bankMessage_getPhoneCode)); // no code asked: no countdown
        // Trace: each tap stops at the first bad field, from the account through holder name, ID
        // ("123" too short), bank and the 5-digit phone.
        steps(b, R.id.bankMessage_sure, "请输入银行卡账号", R.id.bankAccount, ACCOUNT, "请输入持卡人姓名",
                R.id.cardOwnerName, "张三", "请输入身份证号码", R.id.bankMessage_cardNum, "123", "身份证号码格式错误",
                R.id.bankMessage_cardNum, ID, "请输入开户行信息", R.id.bankMessage, "成都高新支行", "请输入银行预留手机号",
                R.id.bankPhone, "12345", "手机号格式错误");
        type(b, R.id.bankPhone, newPhone());
        type(b, R.id.bankMessage_code, "000000"); // no code was sent: the server refuses, the app shows its msg
        click(b, R.id.bankMessage_sure);
        waitForDialog("验证码错误");
        // A refused bind writes success "false" rather than leaving it unset.
        assertEquals("false", prefs("bankMessage").getString("success", ""));
        server.down = true;
        try {
            click(b, R.id.bankMessage_sure);
            waitForDialog("网络请求失败");
        } finally { server.down = false; }
    }

    @Test
    public void failedListFallsBackToTheLocalCards() {
        prefs("loginMessage").edit().putString("msg", "{\"id\":987654}").commit(); // a driver the server does not know: it answers "failed"
        // One card held only in local storage, the list's fallback when the server answers
        // "failed".
        prefs("bankMessage").edit().putString("numOne", "1").commit();
        prefs("bank1").edit().putString("account", ACCOUNT).putString("bankName", "中国工商银行").putString("bankId", "5").commit();
        Activity list = start(AddBankCard.class);
        waitFor(() -> rows(list) == 1);
        assertEquals(ACCOUNT, row(list, 0, R.id.bank_item_account));
    }
}
