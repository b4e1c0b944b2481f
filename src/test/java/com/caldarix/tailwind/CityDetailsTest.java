package com.caldarix.tailwind;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.caldarix.tailwind.Activitys.CancelOrder;
import com.caldarix.tailwind.Activitys.CityOrderDetails;
import com.caldarix.tailwind.Activitys.CityOrderMessage;
import com.caldarix.tailwind.Navi.NaviInActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The driver's intercity orders: the list (CityOrderMessage) and one order (CityOrderDetails). */
public class CityDetailsTest extends AppTest {
    private static int seq;
    private int driver;

    /** A carpool (2) or charter (3) order from a place named as given, to Mianyang, taken by the logged-in driver. */
    private String taken(int type, String from) throws Exception {
        String no = order(server, "ordertype", "" + type, "startarea", "四川-成都-武侯区", "endarea", "四川-绵阳-涪城区", "startaddress", from,
                "endaddress", "绵阳站", "nickname", "李女士", "phone", "13800000001", "clatitude", "30.64", "clongitude", "104.04",
                "mlatitude", "31.47", "mlongitude", "104.68");
        post("updateIntercityOrderAcceptState", no);
        return no;
    }

    /** Calls the server as the logged-in driver. */
    private void post(String path, String no) throws Exception {
        FormBody f = new FormBody.Builder().add("ordernumber", no).add("driverid", "" + driver)
                .add("token", prefs("loginMessage").getString("token", "")).build();
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(server.httpUrl() + "shunfeng/orderinfo/" + path).post(f).build()).execute()) {
            assertTrue(r.body().string().contains("success"));
        }
    }

    private static boolean shows(View v, String s) { return find(v, s) != null; }

    /** Waits, letting the app's 2 s parse delay pass. */
    private static void until(Callable<Boolean> c) { waitFor(() -> { later(500); return c.call(); }); }

    private static boolean located;

    /**
     * Location allowed, GPS on, and the phone has located itself once: the real AMap library ignores GPS fixes
     * on the first start in a process when its client was made more than about 2 s (main looper clock) before.
     */
    private LocationManager gps() {
        shadowOf((Application) app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        if (!located) {
            AMapLocationClient c = new AMapLocationClient(app);
            c.setLocationListener(l -> located = true);
            fixUntil(lm, 30.6, 104.0, c::startLocation, () -> located);
            c.onDestroy();
        }
        return lm;
    }

    /** The phone has a real-looking GPS fix at (lat,lng) (satellites, altitude: AMap takes others for mock ones) when the user taps; fixes go on until the condition holds. */
    private static void fixUntil(LocationManager lm, double lat, double lng, Runnable tap, Callable<Boolean> c) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setAltitude(500);
        Bundle x = new Bundle();
        x.putInt("satellites", 8);
        l.setExtras(x);
        Callable<Boolean> fix = () -> {
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(l);
            return c.call();
        };
        try { fix.call(); } catch (Exception e) { throw new AssertionError(e); }
        tap.run();
        waitFor(() -> { later(1000); return fix.call(); });
    }

    @Test
    public void listShowsBothTabsAndNavigates() throws Exception {
        driver = login();
        LocationManager lm = gps();
        String now = "春熙路" + ++seq, over = "宽窄巷子" + seq, no = taken(3, over);
        for (int i = 0; i < 11; i++) taken(2, "站" + i); // with the next, 12 unfinished: a short second page
        taken(2, now);
        post("updateIntercityOrderFinishState", no);
        CityOrderMessage a = start(CityOrderMessage.class);
        ListView list = a.findViewById(R.id.cityOrder_message_list);
        until(() -> shows(list, over));
        assertFalse(shows(list, now));
        // A row of the tab shown first opens its order.
        int p = list.getPositionForView(find(list, over));
        list.performItemClick(list.getChildAt(p - list.getFirstVisiblePosition()), p, list.getItemIdAtPosition(p));
        assertEquals(no, started(CityOrderDetails.class).getStringExtra("num"));
        // Back from the details the wait overlay is gone, and the tab is loaded again.
        ShadowInstrumentation.getInstrumentation().callActivityOnRestart(a);
        assertFalse(a.findViewById(R.id.wait_city).isShown());
        until(() -> a.findViewById(R.id.city_p).isShown());
        click(a, R.id.city_noEnd);
        until(() -> shows(list, now));
        assertFalse(shows(list, over));
        // Pulling to the short second page, then past it: each order once, and no more.
        for (int i = 0; i < 2; i++) {
            int n = list.getCount();
            FastOrderTest.pullAgain(list);
            until(() -> list.getCount() > n || shows(list, "已加载全部数据..."));
        }
        assertEquals(14, list.getCount()); // 12 rows, the pull header and the load footer
        // A pull to refresh starts the pages again: the next load brings the second page back.
        later(2000);
        list.setSelection(0);
        later(100);
        FastOrderTest.pull(list);
        until(() -> list.getCount() == 12);
        FastOrderTest.pullAgain(list);
        until(() -> list.getCount() > 12 || shows(list, "已加载全部数据..."));
        assertEquals(14, list.getCount());
        click(a, R.id.city_previous);
        until(() -> shows(list, over));
        // This tab's refresh is answered as the user turns to the other tab: the answer stays with this tab.
        later(2000);
        FastOrderTest.pull(list);
        Thread.sleep(1000); // the answer arrives; the app reads it 2 s later
        idle();
        click(a, R.id.city_noEnd);
        later(2500);
        assertTrue(shows(list, now));
        assertFalse(shows(list, over));
        click(a, R.id.city_previous);
        until(() -> shows(list, over));
        View row = list.getChildAt(list.getPositionForView(find(list, over)) - list.getFirstVisiblePosition());
        Intent[] navi = {null};
        fixUntil(lm, 30.6, 104.0, row.findViewById(R.id.city_guide)::performClick, () -> (navi[0] = started(NaviInActivity.class)) != null);
        Bundle b = navi[0].getBundleExtra("latlon");
        assertEquals(12, b.getInt("state"));
        assertEquals(no, b.getString("ordernumber"));
        assertEquals("30.64,104.04", b.getString("start"));
        assertEquals("退出导航", text(start(NaviInActivity.class, navi[0]), R.id.arrivedDestination_text));
    }

    /** The last screen the app started if it is of this class (other starts pass by), else null. */
    static Intent started(Class<?> c) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (i.getComponent().getClassName().equals(c.getName())) return i;
        return null;
    }

    /** The shown text view holding s. */
    private static View find(View v, String s) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(s)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), s);
            if (f != null) return f;
        }
        return null;
    }

    private CityOrderDetails details(int type, String no) {
        CityOrderDetails a = start(CityOrderDetails.class, new Intent(app, CityOrderDetails.class)
                .putExtra("orderType", type).putExtra("isEnd", 1).putExtra("num", no));
        waitFor(() -> text(a, R.id.city_details_number).contains(no));
        return a;
    }

    @Test
    public void detailsShowTheOrderAndCancelOpensCancelOrder() throws Exception {
        driver = login();
        String no = taken(3, "天府广场" + ++seq);
        CityOrderDetails a = details(3, no);
        assertEquals("城际包车：未完成", text(a, R.id.city_details_state));
        assertTrue(text(a, R.id.city_details_start).contains("天府广场" + seq));
        assertTrue(text(a, R.id.city_details_name).contains("李女士"));
        click(a, R.id.city_details_cancel);
        Intent i = started(CancelOrder.class);
        assertEquals("city", i.getStringExtra("activity"));
        assertEquals(3, i.getIntExtra("type", 0));
        assertEquals(no, i.getStringExtra("orderNumber"));
    }

    @Test
    public void finishingNeedsTheDriverNearTheDestination() throws Exception {
        driver = login();
        LocationManager lm = gps();
        String no = taken(2, "火车南站" + ++seq);
        CityOrderDetails a = details(2, no);
        fixUntil(lm, 30.64, 104.04, () -> click(a, R.id.city_details_finish), () -> String.valueOf(dialogText()).startsWith("距离目的地还有"));
        assertEquals(1, server.orderState(no));
        later(7200000); // the drive there; AMap would hand out the first fix again within 5 s
        fixUntil(lm, 31.47, 104.68, () -> click(a, R.id.city_details_finish), () -> server.orderState(no) == 10);
        waitFor(() -> text(a, R.id.city_details_state).equals("城际拼车：已完成"));
        assertEquals(View.GONE, a.findViewById(R.id.city_details_actions).getVisibility());
    }
}
