/*
 * Tests cancelling an order through CancelOrder: free within five minutes, compensation once the
 * server clock is moved on, compensation for an intercity order, and refusal with no reason or
 * when already cancelled. server.orderState reads the result; these tests expect 1 while the order
 * stands, 3 after the app cancels it and 2 once the server cancelled it first. Neither Alipay nor
 * WeChat runs, so payment answers are fed in by hand: message 300 on the app's handler for Alipay,
 * a PayResp to WXPayEntryActivity for WeChat.
 */
package com.caldarix.tailwind;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.caldarix.tailwind.Activitys.CancelOrder;
import com.caldarix.tailwind.Activitys.FastOrderMessageActivity;
import com.caldarix.tailwind.Activitys.MyApp;
import com.caldarix.tailwind.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CancelOrderTest extends AppTest {
    private CancelOrder open(String no, int type, String from) {
        // type is the order kind (1 fast, 2 intercity here), and activity names the screen it came
        // from ("fast", "city", "main").
        return start(CancelOrder.class, new Intent(app, CancelOrder.class).putExtra("orderNumber", no).putExtra("type", type).putExtra("activity", from));
    }

    private CancelOrder cancel(String no, int type, String from) {
        CancelOrder a = open(no, type, from);
        type(a, R.id.cancel_text, "车坏了");
        click(a, R.id.cancelOrder_sure);
        return a;
    }

    /** Waits for the compensation hint, checks its text and goes on to pay with the given way (R.id.wx / R.id.alipay). */
    private void pay(String hint, int way) {
        // The hint comes after the server answers, so it is awaited before its exact text in
        // moneyNum is compared.
        waitFor(() -> dialogShows(hint));
        Dialog h = ShadowDialog.getLatestDialog();
        assertEquals(hint, ((TextView) h.findViewById(R.id.moneyNum)).getText().toString());
        h.findViewById(R.id.hint_sure).performClick();
        // The payment choice is a popup window, not a dialog, so it is found through the
        // application's shadow.
        shadowOf((Application) app).getLatestPopupWindow().getContentView().findViewById(way).performClick();
        idle();
    }

    @Test
    public void freeCancelWithinFiveMinutes() {
        int d = login();
        String no = FastOrderTest.order(server, d, 1, "火车北站");
        CancelOrder a = cancel(no, 1, "fast");
        waitFor(() -> dialogShows("订单取消成功"));
        assertEquals(3, server.orderState(no));
        // After three seconds the page opens FastOrderMessageActivity, as it was opened from
        // "fast", and finishes.
        later(3000);
        assertNotNull(FastOrderTest.started(a, FastOrderMessageActivity.class));
        assertTrue(a.isFinishing());
    }

    @Test
    public void lateCancelCostsFiveYuanAndAlipayLeavesItUnpaid() {
        int d = login();
        String no = FastOrderTest.order(server, d, 1, "火车北站");
        // Moves the server's clock on so the order is older than the free cancel window.
        server.advanceClock(6);
        CancelOrder a = cancel(no, 1, "fast");
        pay("由于订单时间超过5分钟您需支付赔偿金5元", R.id.alipay);
        waitForDialog("支付失败");
        // With payment refused the order stays standing.
        assertEquals(1, server.orderState(no));
        // Had Alipay answered paid: closing its notice cancels the order, and the page closes once that is confirmed.
        ((MyApp) a.getApplication()).getWXMyHandler().obtainMessage(300, Collections.singletonMap("resultStatus", "9000")).sendToTarget();
        idle();
        // Closing the paid notice is what sends the cancel to the server.
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(() -> server.orderState(no) == 3 && dialogShows("订单取消成功"));
        later(3000);
        assertTrue(a.isFinishing());
    }

    @Test
    public void intercityCompensationAndWeChatLeftUnpaid() throws Exception {
        int d = login();
        // Created with driver 0, then the accept call below gives it to the logged-in driver.
        String no = FastOrderTest.order(server, 0, 2, "成都");
        ProfileTest.post(this, "shunfeng/orderinfo/updateIntercityOrderAcceptState", "ordernumber", no, "driverid", "" + d,
                "token", prefs("loginMessage").getString("token", ""));
        CancelOrder a = cancel(no, 2, "city");
        pay("您正在取消城际拼车单，需要赔偿的金额为10元", R.id.wx);
        Thread.sleep(1000); // the sign comes back and WeChat is not there to take it
        idle();
        // No dialog shows while the sign waits for WeChat.
        assertNull(dialogText());
        WXPayEntryActivity w = start(WXPayEntryActivity.class);
        PayResp r = new PayResp();
        // -2 is the WeChat SDK's code for a payment the user cancelled.
        r.errCode = -2;
        w.onResp(r);
        waitForDialog("支付已取消");
        assertTrue(w.isFinishing());
        assertEquals(1, server.orderState(no));
        // Had WeChat answered paid: the order is cancelled, the success shows and the page closes.
        r.errCode = 0;
        // Each answer goes to a freshly started entry page, as the first one has finished.
        start(WXPayEntryActivity.class).onResp(r);
        waitFor(() -> dialogShows("订单取消成功"));
        assertEquals(3, server.orderState(no));
        later(3000);
        assertTrue(a.isFinishing());
    }

    @Test
    public void noReasonOrAlreadyCancelled() {
        int d = login();
        String no = FastOrderTest.order(server, d, 1, "火车北站");
        CancelOrder a = open(no, 1, "main");
        click(a, R.id.cancelOrder_sure);
        // An empty reason is caught locally, with no call to the server.
        assertEquals("请填写取消原因", dialogText());
        server.cancelOrder(no);
        type(a, R.id.cancel_text, "车坏了");
        click(a, R.id.cancelOrder_sure);
        waitFor(a::isFinishing);
        assertEquals(1, shadowOf(a).getResultCode());
        // Result code 1 with state -2 tells the caller the order was already cancelled, and
        // nothing changes on the server.
        assertEquals(-2, shadowOf(a).getResultIntent().getIntExtra("state", 0));
        assertEquals(2, server.orderState(no));
    }
}
