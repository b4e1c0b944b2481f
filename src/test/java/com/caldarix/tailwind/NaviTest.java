/*
 * Tests the navigation screen for a fast order, from the route to the pickup to the end of the
 * trip. navi logs in, seeds an order for that driver, opens NaviInActivity with the Bundle under
 * "latlon" and waits until the driver's topic "pushtopic/<id>" is subscribed. d and no keep the
 * driver id and order number that each test then checks against server. pickedUp goes on past the
 * pickup and feeds a location fix straight to the screen's listener. Many checks read server
 * state: last location, order state 9 or 10, mileage.
 */
package com.caldarix.tailwind;

import android.content.Intent;
import android.os.Bundle;

import com.amap.api.location.AMapLocationListener;
import com.amap.api.navi.AMapNavi;
import com.caldarix.tailwind.Activitys.LoginActivity;
import com.caldarix.tailwind.Navi.NaviInActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NaviTest extends AppTest {
    /**
     * Driver id from login, set by navi; also the base of the passenger id d + 500.
     */
    private int d;
    /**
     * Order number of the seeded order, sent as ordernumber in the bundle and used for server
     * lookups.
     */
    private String no;

    /** Navigation to the pickup, opened with the Bundle the fast order list builds; returns once its MQTT link is up. */
    private NaviInActivity navi() {
        d = login();
        no = FastOrderTest.order(server, d, 1, "火车北站");
        Bundle b = new Bundle();
        b.putString("start", "30.66,104.07");
        b.putString("end", "30.7,104.1");
        b.putString("now", "30.65,104.06");
        b.putString("ordernumber", no);
        // The passenger id; the re-route test listens on "client/" + (d + 500) for the same value.
        b.putInt("clientid", d + 500);
        b.putInt("type", 1);
        b.putString("address", "火车北站");
        b.putString("destination", "春熙路");
        // The server later reports 9 after pickup and 10 after finishing.
        b.putInt("state", 11);
        b.putString("money", "50");
        NaviInActivity a = start(NaviInActivity.class, new Intent(app, NaviInActivity.class).putExtra("latlon", b));
        // Tests that cancel or push right after navi returns need this subscription in place
        // first.
        waitFor(() -> server.subscribed("pushtopic/" + d));
        return a;
    }

    @Test
    public void routeToPickupSendsLiveLocation() throws Exception {
        NaviInActivity a = navi();
        later(3000);
        waitFor(() -> server.lastLocation(d) != null);
        // The last location the screen sent for driver d, as JSON carrying driverid and type
        // "navigationing".
        JSONObject j = new JSONObject(server.lastLocation(d));
        assertEquals(d, j.getInt("driverid"));
        assertEquals("navigationing", j.getString("type"));
        assertEquals("1.5千米", text(a, R.id.navi_all_mail));
        later(6000);
        // By 9 s after opening, the wait-time counter is expected on screen.
        assertTrue(a.findViewById(R.id.waitTime_count).isShown());
    }

    /** Navigation past the pickup: the passenger is aboard and the second leg (3.8 km) has just begun. */
    private NaviInActivity pickedUp() throws Exception {
        NaviInActivity a = navi();
        // After 9 s the pickup leg is over, so navi_received can be tapped.
        later(9000);
        click(a, R.id.navi_received);
        waitFor(() -> a.findViewById(R.id.arrivedDestination).isShown());
        assertEquals(9, server.orderState(no));
        Field f = NaviInActivity.class.getDeclaredField("mLocationListener");
        f.setAccessible(true);
        ((AMapLocationListener) f.get(a)).onLocationChanged(FastOrderTest.fix(30.67, 104.08));
        return a;
    }

    @Test
    public void pickUpThenFinishWithTheMileage() throws Exception {
        NaviInActivity a = pickedUp();
        later(3100);
        assertEquals("3.8千米", text(a, R.id.navi_all_mail));
        later(6000);
        click(a, R.id.arrivedDestination_text);
        waitForDialog("订单已完成，3秒后回到主界面");
        assertEquals(10, server.orderState(no));
        // mileage is in metres; divided by 1000 and formatted to one decimal it must match the 3.8
        // km the screen showed.
        assertEquals("3.8千米", String.format("%.1f千米", server.mileage(no) / 1000.0));
        later(3000);
        assertTrue(a.isFinishing());
    }

    @Test
    public void finishBeforeTheEndSendsTheDistanceDriven() throws Exception {
        NaviInActivity a = pickedUp();
        later(3100); // three of the five parts driven
        click(a, R.id.arrivedDestination_text);
        waitForDialog("订单已完成，3秒后回到主界面");
        // Three fifths of 3.8 km is 2.28 km, which formats to 2.3: finishing early sends the
        // distance driven, not the route length.
        assertEquals("2.3千米", String.format("%.1f千米", server.mileage(no) / 1000.0));
    }

    @Test
    public void restrictedAccountGoesToLogin() {
        NaviInActivity a = navi();
        // A token the server does not hold makes the pickup request answer with the
        // restricted-account message.
        prefs("loginMessage").edit().putString("token", "expired").commit();
        click(a, R.id.navi_received);
        waitFor(() -> dialogShows("您的账号已被限制操作，即将返回登录页面"));
        later(2000);
        // loginAgain becomes "true", the opposite of what a normal login stores.
        assertEquals("true", prefs("loginMessage").getString("loginAgain", ""));
        assertEquals(LoginActivity.class, follow(a).getClass());
    }

    @Test
    public void passengerCancelClosesNavigation() {
        NaviInActivity a = navi();
        server.cancelOrder(no);
        waitForDialog("乘客已取消订单");
        later(3000);
        assertTrue(a.isFinishing());
    }

    @Test
    public void reRouteTellsThePassenger() throws Exception {
        navi();
        MqttClient p = new MqttClient(server.mqttUrl(), "passenger" + d, new MemoryPersistence());
        p.connect();
        String[] got = {null};
        p.subscribe("client/" + (d + 500), (t, m) -> got[0] = new String(m.getPayload(), "UTF-8"));
        // simulateYaw starts a re-route; the message on the passenger's topic must carry type
        // NoMatchNaviPath and the order number.
        AMapNavi.getInstance(app).simulateYaw(null); // this broker keeps no retained QoS 0 message: the passenger listens first
        // got is an array so the MQTT callback can write it from inside the lambda.
        waitFor(() -> got[0] != null);
        p.disconnect();
        p.close();
        JSONObject j = new JSONObject(got[0]);
        assertEquals("NoMatchNaviPath", j.getString("type"));
        assertEquals(no, j.getString("ordernumber"));
    }
}
