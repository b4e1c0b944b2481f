package com.caldarix.tailwind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.caldarix.tailwind.Adapter.FastOrderAdapter;
import com.caldarix.tailwind.Activitys.FastOrderDetails;
import com.caldarix.tailwind.Activitys.FastOrderMessageActivity;
import com.caldarix.tailwind.Activitys.LoginActivity;
import com.caldarix.tailwind.Navi.NaviInActivity;
import com.caldarix.tailwind.enity.FastOrderListData;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FastOrderTest extends AppTest {
    /** A passenger's order: fast ones (type 1) given to the driver, intercity ones (2/3) waiting. */
    static String order(StubServer s, int driver, int type, String from) {
        String[] kv = {"ordertype", "" + type, "driverid", "" + driver, "clientid", "" + (driver + 500), "clatitude", "30.66",
                "clongitude", "104.07", "mlatitude", "30.7", "mlongitude", "104.1", "startaddress", from, "endaddress", "春熙路",
                "phone", "13800000001", "nickname", "小王", "startarea", "四川-成都-武侯区", "endarea", "四川-绵阳-涪城区", "money", "50"};
        return order(s, kv);
    }

    /** Waits while the app's clock runs on (list answers are parsed 2 s after arrival). */
    static void until(Callable<Boolean> c) { waitFor(() -> { later(100); return c.call(); }); }

    /** Whether a shown text under v reads s. */
    static boolean shows(View v, String s) {
        if (v instanceof TextView && v.isShown() && s.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), s)) return true;
        return false;
    }

    /** A fix as AMap's location client hands it to the app's listener (here the library's GPS fixes lose to its failing network attempt). */
    static AMapLocation fix(double lat, double lng) {
        AMapLocation l = new AMapLocation("gps");
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setErrorCode(0);
        return l;
    }

    /** The last screen of class c that a started (others, like the home screen login opens, are passed over), or null. */
    static Intent started(Activity a, Class<?> c) {
        Intent r = null;
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) if (i.getComponent() != null && c.getName().equals(i.getComponent().getClassName())) r = i;
        return r;
    }

    private ListView list(Activity a) { return a.findViewById(R.id.fastOrder_message_list); }

    @Test
    public void listShowsCurrentAndFinishedOrders() {
        int d = login();
        server.cancelOrder(order(server, d, 1, "天府广场"));
        String no = order(server, d, 1, "火车北站");
        FastOrderMessageActivity a = start(FastOrderMessageActivity.class);
        ListView list = list(a);
        until(() -> shows(list, "火车北站"));
        assertFalse(shows(list, "天府广场"));
        click(a, R.id.fast_end);
        until(() -> shows(list, "天府广场"));
        assertFalse(shows(list, "火车北站"));
        click(a, R.id.fast_previous);
        until(() -> shows(list, "火车北站"));
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent i = started(a, FastOrderDetails.class);
        assertEquals(no, i.getStringExtra("num"));
        assertEquals(1, i.getIntExtra("tag", 0));
    }

    @Test
    public void detailsShowTheOrderAndCallThePassenger() {
        int d = login();
        String no = order(server, d, 1, "火车北站");
        FastOrderDetails a = start(FastOrderDetails.class, new Intent(app, FastOrderDetails.class).putExtra("tag", 1).putExtra("num", no));
        waitFor(() -> text(a, R.id.fast_order_id).equals("订单号：" + no));
        assertEquals("出发地：火车北站", text(a, R.id.fast_order_address));
        assertEquals("订单价格：50元", text(a, R.id.fast_order_price));
        assertTrue(a.findViewById(R.id.cancelFastOrder).isShown());
        click(a, R.id.fast_call);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        assertEquals("tel:13800000001", i.getData().toString());
    }

    @Test
    public void naviButtonStartsNavigationToThePassenger() {
        int d = login();
        String no = order(server, d, 1, "火车北站");
        FastOrderMessageActivity a = start(FastOrderMessageActivity.class);
        ListView list = list(a);
        until(() -> shows(list, "火车北站"));
        list.getChildAt(1).findViewById(R.id.fast_guide).performClick();
        waitFor(() -> server.orderState(no) == 11);
        a.mLocationListener.onLocationChanged(fix(30.65, 104.06));
        Intent[] next = {null};
        waitFor(() -> (next[0] = started(a, NaviInActivity.class)) != null);
        Bundle b = next[0].getBundleExtra("latlon");
        assertEquals("30.65,104.06", b.getString("now"));
        assertEquals("30.66,104.07", b.getString("start"));
        assertEquals(no, b.getString("ordernumber"));
        assertEquals(11, b.getInt("state"));
        assertEquals(no, prefs("orderInfo").getString("orderNum", ""));
    }

    @Test
    public void expiredTokenSendsTheDriverToLogin() {
        login();
        prefs("loginMessage").edit().putString("token", "expired").commit();
        FastOrderMessageActivity a = start(FastOrderMessageActivity.class);
        until(() -> dialogShows("您的账号已被限制操作，即将返回登录页面"));
        later(2000);
        assertEquals("true", prefs("loginMessage").getString("loginAgain", ""));
        assertEquals(LoginActivity.class, follow(a).getClass());
    }

    @Test
    public void emptyListThenPagesOfTen() {
        int d = login();
        FastOrderMessageActivity a = start(FastOrderMessageActivity.class);
        ImageView notice = a.findViewById(R.id.list_notice);
        until(notice::isShown);
        assertEquals(R.drawable.no_order, shadowOf(notice.getDrawable()).getCreatedFromResId());
        for (int i = 0; i < 11; i++) order(server, d, 1, "站" + i);
        click(a, R.id.list_notice);
        ListView list = list(a);
        until(() -> shows(list, "站10"));
        assertEquals(12, list.getCount()); // ten rows, the pull header and the load footer
        drag(list);
        until(() -> list.getCount() == 13);
        list.setSelection(12);
        until(() -> shows(list, "站0"));
        // Pulling again past the short last page asks for it again and adds nothing.
        pullAgain(list);
        until(() -> shows(list, "已加载全部数据...") || list.getCount() > 13);
        assertEquals(13, list.getCount());
        // A pull on the header while that load still runs is dropped; once it is done a pull refreshes.
        list.setSelection(0);
        later(100);
        pull(list);
        later(2000);
        order(server, d, 1, "新站");
        pull(list);
        until(() -> shows(list, "新站"));
    }

    @Test
    public void finishedRowsKeepTheLayoutOfTheirPaymentWhenScrolled() {
        login();
        FastOrderMessageActivity a = start(FastOrderMessageActivity.class);
        ListView list = list(a);
        until(list::isShown); // the driver's empty list has come
        List<FastOrderListData.DataBean> rows = new ArrayList<>();
        for (int i = 0; i < 30; i++) rows.add(new Gson().fromJson("{payment:" + i % 2 + ",startAddress:站" + i + "}", FastOrderListData.DataBean.class));
        list.setAdapter(new FastOrderAdapter(a, rows, 2));
        for (int p : new int[]{20, 1}) {
            scrollTo(list, p);
            for (int i = 0, r; i < list.getChildCount(); i++)
                if ((r = list.getFirstVisiblePosition() + i - 1) >= 0 && r < rows.size()) // the header is row -1
                    assertEquals(rows.get(r).getPayment() == 0 ? "未支付" : "已支付", ((TextView) list.getChildAt(i).findViewById(R.id.fast_status)).getText().toString());
        }
    }

    /** Once the footer is back (2 s after a load), scrolls back a little and pulls past the end again; the footer is left in view. */
    static void pullAgain(ListView l) {
        later(2000);
        l.setSelection(Math.max(0, l.getCount() - 8));
        later(100);
        drag(l);
        l.setSelection(l.getCount() - 1);
    }

    /** Scrolls the list a quarter of its height at a time, so rows leaving it are reused, until position p shows. */
    static void scrollTo(ListView l, int p) {
        while (p < l.getFirstVisiblePosition() || p > l.getLastVisiblePosition()) {
            l.scrollListBy((p < l.getFirstVisiblePosition() ? -1 : 1) * l.getHeight() / 4);
            idle();
        }
    }

    /** A finger drawn up from the bottom of the view. */
    static void drag(View v) { stroke(v, v.getHeight() - 10, -100); }

    /** A finger drawn down from the top of the view (a pull on the list's header). */
    static void pull(View v) { stroke(v, 10, 100); }

    private static void stroke(View v, int y, int step) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, y + i * step, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 50, y + 10 * step, 0));
        idle();
    }
}
