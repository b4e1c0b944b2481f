/*
 * Tests of finding and accepting intercity orders on ReceiveOrderBySelf and the area pickers,
 * driven against the stub server. Helpers seed waiting orders whose leave dates fall as a
 * per-class counter rises, read the order rows straight from the list's adapter, drive the popups
 * and the area screens, and replace the device's time zone so the clock reads a chosen time of
 * day. That zone is global state, so the @After method puts the saved zone back after every test,
 * whether or not the test changed it.
 */
package com.caldarix.tailwind;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldarix.tailwind.Activitys.AreaActivity;
import com.caldarix.tailwind.Activitys.LoginActivity;
import com.caldarix.tailwind.Activitys.ReceiveOrderBySelf;
import com.caldarix.tailwind.enity.ReceiveSelfOrderEnity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Finding and accepting intercity orders (ReceiveOrderBySelf, AreaActivity, EndAreaActivity). */
public class IntercityTest extends AppTest {
    /**
     * Captured when the class loads, before any test calls localTime, so zone() can restore it.
     */
    private static final TimeZone TZ = TimeZone.getDefault();
    /**
     * Static, so it keeps counting across all tests of the class; each call of order(int) takes a
     * smaller year: first 1989, then 1988, and so on.
     */
    private static int seq;

    @After
    public void zone() {
        TimeZone.setDefault(TZ);
        // Passes null in place of the wrapper localTime installed for ICU.
        android.icu.util.TimeZone.setICUDefault(null);
    }

    /** A waiting intercity order (2 carpool, 3 charter) leaving at "y-M-d H:mm"; its number. */
    private String order(int type, String from, String to, String leave) {
        // Pickup and destination coordinates and a ride count of two are fixed; only type, areas
        // and leave date vary.
        return order(server, "ordertype", "" + type, "startarea", from, "endarea", to, "leavedate", leave, "clatitude", "30.6",
                "clongitude", "104.0", "mlatitude", "31.4", "mlongitude", "104.7", "ridenumber", "2");
    }

    /** Orders made later leave earlier, so a test's own orders head the list. */
    private String order(int type) { return order(type, "四川-成都-武侯区", "四川-绵阳-涪城区", (1990 - ++seq) + "-1-1 8:00"); }

    private static ListView list(Activity a) { return a.findViewById(R.id.self_list); }

    /**
     * Walks the adapter rather than the visible children, so rows scrolled out of view are
     * counted; items of other types, such as the header that row() steps over with i + 1, are
     * skipped.
     */
    private static List<ReceiveSelfOrderEnity> rows(Activity a) {
        List<ReceiveSelfOrderEnity> r = new ArrayList<>();
        for (int i = 0; i < list(a).getAdapter().getCount(); i++)
            if (list(a).getAdapter().getItem(i) instanceof ReceiveSelfOrderEnity) r.add((ReceiveSelfOrderEnity) list(a).getAdapter().getItem(i));
        return r;
    }

    /**
     * Matches by order number in the adapter, not by displayed text, so an order counts even when
     * it is off screen.
     */
    private static boolean shows(Activity a, String no) {
        for (ReceiveSelfOrderEnity e : rows(a)) if (e.getOrderNumber().equals(no)) return true;
        return false;
    }

    /** The row of the order, scrolled into view. */
    private static View row(Activity a, String no) {
        List<ReceiveSelfOrderEnity> r = rows(a);
        for (int i = 0; i < r.size(); i++)
            if (r.get(i).getOrderNumber().equals(no)) {
                // Adapter position is the row index plus one for the header, e.g. the fourth order
                // (index 3) is at position 4.
                list(a).setSelection(i + 1);
                // Gives the list time to lay out the newly selected rows before a child is read.
                later(50);
                // Child index is position minus the first visible position; right after
                // setSelection that is usually 0.
                return list(a).getChildAt(i + 1 - list(a).getFirstVisiblePosition());
            }
        throw new AssertionError("no row " + no);
    }

    /**
     * Depth-first search for the first TextView with exactly this text; unlike
     * FastOrderTest.shows, it does not require the view to be shown.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private static PopupWindow popup() { return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(); }

    /** Opens the origin or destination popup, picks the city, ticks the areas and confirms. */
    private void areas(Activity a, int header, String city, String... areas) {
        // The city click only records an intent started for a result; the test starts the named
        // screen itself, ticks the areas, confirms, and delivers the result back to a.
        click(a, header);
        waitFor(() -> popup() != null && popup().isShowing() && find(popup().getContentView(), city) != null);
        find(popup().getContentView(), city).performClick();
        idle();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        Activity s;
        // The class comes from the recorded intent, so the same steps serve whichever area screen
        // the origin or destination popup opens.
        try { s = start(Class.forName(r.intent.getComponent().getClassName()).asSubclass(Activity.class), r.intent); }
        catch (ClassNotFoundException e) { throw new AssertionError(e); }
        ListView l = s.findViewById(R.id.area_list);
        waitFor(() -> l.getChildCount() > 0);
        for (String ar : areas) {
            // The area must be laid out on screen, since find searches only the list's current
            // children.
            int p = l.getPositionForView(find(l, ar));
            l.performItemClick(l.getChildAt(p - l.getFirstVisiblePosition()), p, p);
        }
        click(s, R.id.area_sure);
        // Confirming must finish the area screen, otherwise there is no result to hand back.
        assertTrue(s.isFinishing());
        shadowOf(a).receiveResult(r.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        idle();
    }

    /** The device's zone (java and ICU) becomes one whose clock stands at ms past midnight. */
    private static void localTime(long ms) {
        // The offset is the wanted time of day minus the current UTC time past midnight,
        // recomputed on each call, so the clock keeps running from ms. Example: ms 19,800,000
        // (5:30) at 14:00 UTC (50,400,000) gives an offset of -30,600,000, i.e. -8.5 h.
        TimeZone z = new TimeZone() {
            { setID("GMT"); }
            public int getRawOffset() { return (int) (ms - System.currentTimeMillis() % 86400000L); }
            // Date arguments are ignored: every date gets the same offset, so yesterday and
            // tomorrow are shifted like today.
            public int getOffset(int e, int y, int m, int d, int w, int t) { return getRawOffset(); }
            // Ignored so that nothing can overwrite the computed offset.
            public void setRawOffset(int o) { }
            public boolean useDaylightTime() { return false; }
            public boolean inDaylightTime(java.util.Date d) { return false; }
        };
        TimeZone.setDefault(z);
        // The ICU default is wrapped around the same zone so code reading ICU time sees the same
        // clock.
        android.icu.util.TimeZone.setICUDefault(new android.icu.impl.JavaTimeZone(z, "GMT"));
    }

    /**
     * Returns the date picker inside the time popup after 100 ms of app time have passed for it to
     * appear.
     */
    private static DatePicker openTime(Activity a) {
        click(a, R.id.self_pull_time_linear);
        later(100);
        return popup().getContentView().findViewById(R.id.date_picker);
    }

    private static void slot(int p) {
        ListView l = popup().getContentView().findViewById(R.id.time_picker_list);
        // The slot is taken as a child index, so it matches the position only while the slot list
        // is unscrolled.
        l.performItemClick(l.getChildAt(p), p, p);
    }

    /**
     * Waits until at least one order row has loaded, so every caller creates an order before
     * calling it.
     */
    private ReceiveOrderBySelf screen() {
        ReceiveOrderBySelf a = start(ReceiveOrderBySelf.class);
        waitFor(() -> rows(a).size() > 0);
        return a;
    }

    /**
     * The screen opens on charter orders, where accepting uses self_receive1; the chart button
     * switches to carpool orders, accepted through self_receive. Each accept must set server state
     * 1 and make its button unclickable.
     */
    @Test
    public void acceptsCharterAndCarpoolOrders() {
        login();
        String charter = order(3), carpool = order(2);
        ReceiveOrderBySelf a = screen();
        assertFalse(shows(a, carpool));
        View receive = row(a, charter).findViewById(R.id.self_receive1);
        receive.performClick();
        waitForDialog("接单成功");
        assertEquals(1, server.orderState(charter));
        assertFalse(receive.isClickable());
        click(a, R.id.chart);
        waitFor(() -> shows(a, carpool));
        assertFalse(shows(a, charter));
        receive = row(a, carpool).findViewById(R.id.self_receive);
        receive.performClick();
        waitForDialog("加入拼单成功");
        assertEquals(1, server.orderState(carpool));
        assertFalse(receive.isClickable());
    }

    @Test
    public void originFilterShowsOrdersFromTheChosenAreas() {
        String wuhua = order(3, "云南-昆明-五华区", "四川-成都-锦江区", "2000-2-1 9:00"), guandu = order(3, "云南-昆明-官渡区", "四川-成都-锦江区", "2000-2-1 9:00");
        ReceiveOrderBySelf a = screen();
        // Ticks two areas of 昆明; orders from 官渡区 must drop out and every remaining row must start
        // in one of the ticked areas.
        areas(a, R.id.self_pull_address_linear, "昆明", "五华区", "盘龙区");
        waitFor(() -> shows(a, wuhua) && !shows(a, guandu));
        for (ReceiveSelfOrderEnity e : rows(a)) assertTrue(e.getStartAddress().matches("云南-昆明-(五华区|盘龙区)"));
    }

    @Test
    public void destinationFilterShowsOrdersToTheChosenAreas() {
        String hantai = order(3, "四川-乐山-市中区", "陕西-汉中-汉台区", "2000-3-1 9:00"), xian = order(3, "四川-乐山-市中区", "陕西-西安-雁塔区", "2000-3-1 9:00");
        ReceiveOrderBySelf a = screen();
        areas(a, R.id.self_pull_destination_linear, "汉中", "汉台区");
        waitFor(() -> shows(a, hantai) && !shows(a, xian));
        // Every row left after the filter must end in exactly the chosen area.
        for (ReceiveSelfOrderEnity e : rows(a)) assertEquals("陕西-汉中-汉台区", e.getEndAddress());
    }

    @Test
    public void dateAndSlotFilterShowsOrdersLeavingThen() {
        // The clock is set to 5:30, and today and tomorrow are computed in that zone after the
        // change so they match the app's view of the date.
        localTime(5 * 3600000L + 1800000L);
        Calendar c = Calendar.getInstance();
        String today = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
        c.add(Calendar.DAY_OF_MONTH, 1);
        String day = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
        // Only hit leaves tomorrow at 5:00; early has today's date and late leaves tomorrow at
        // 7:00, so the date and the slot each exclude one order.
        String hit = order(3, "四川-成都-武侯区", "四川-绵阳-涪城区", day + " 5:00"), early = order(3, "四川-成都-武侯区", "四川-绵阳-涪城区", today + " 5:00"),
                late = order(3, "四川-成都-武侯区", "四川-绵阳-涪城区", day + " 7:00");
        ReceiveOrderBySelf a = screen();
        DatePicker d = openTime(a);
        // DatePicker months count from 0 like Calendar.MONTH, so c's fields pass straight through.
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        slot(2);
        click(popup().getContentView(), R.id.sure);
        assertFalse(popup().isShowing());
        waitFor(() -> shows(a, hit) && !shows(a, early) && !shows(a, late));
        // The %tF pattern gives tomorrow as yyyy-MM-dd; only leave hours 04 and 05 are accepted,
        // which is the window slot 2 is expected to select.
        for (ReceiveSelfOrderEnity e : rows(a)) assertTrue(e.getLeave_date(), e.getLeave_date().matches(String.format("%tF 0[45]:.*", c)));
    }

    /**
     * Clicks inside any view, such as the popup's content, which the activity-based click cannot
     * reach.
     */
    private static void click(View v, int id) { v.findViewById(id).performClick(); idle(); }

    @Test
    public void timeChoiceChecksDateAndSlot() {
        ReceiveOrderBySelf a = start(ReceiveOrderBySelf.class);
        // Here the clock is changed after the screen has started, just before the popup opens.
        localTime(5 * 3600000L + 1800000L);
        openTime(a);
        click(popup().getContentView(), R.id.sure);
        assertEquals("请选择时间段", dialogText());
        slot(0);
        // At 5:30, slot 0 is rejected for today's date, and the rejection leaves no slot chosen,
        // so confirming asks for a slot again.
        assertEquals("请选择有效时间段", dialogText());
        click(popup().getContentView(), R.id.sure);
        assertEquals("请选择时间段", dialogText());
        // Clicking the time header while the popup is open closes it.
        click(a, R.id.self_pull_time_linear);
        assertFalse(popup().isShowing());
        // Opened in the first moments after midnight: the picker still reaches back to yesterday.
        localTime(200);
        DatePicker d = openTime(a);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        assertEquals(c.get(Calendar.DAY_OF_MONTH), d.getDayOfMonth());
        click(popup().getContentView(), R.id.sure);
        // A rejected date keeps the popup open.
        assertEquals("您选择的日期有误", dialogText());
        assertTrue(popup().isShowing());
        // In the afternoon, tomorrow's first slot is still to come.
        click(a, R.id.self_pull_time_linear);
        // At 15:00, slot 0 of tomorrow is accepted and confirming closes the popup.
        localTime(15 * 3600000L);
        d = openTime(a);
        c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        slot(0);
        click(popup().getContentView(), R.id.sure);
        assertFalse(popup().isShowing());
    }

    /**
     * A 240 dp tall screen shows fewer than the six areas, so scrolling to position 5 and back
     * makes the list reuse row views; only position 0 may show its tick each time.
     */
    @Test
    @Config(qualifiers = "h240dp")
    public void areaTicksStayWithTheirRowsWhenScrolled() {
        // 成都 is place 2 (the second name in places.txt), with six areas: more than the short screen shows.
        Activity s = start(AreaActivity.class, new Intent(app, AreaActivity.class).putExtra("id", 2).putExtra("province", "四川").putExtra("city", "成都"));
        ListView l = s.findViewById(R.id.area_list);
        waitFor(() -> l.getChildCount() > 0);
        l.performItemClick(l.getChildAt(0), 0, 0);
        for (int p : new int[]{5, 0}) {
            FastOrderTest.scrollTo(l, p);
            for (int i = 0; i < l.getChildCount(); i++)
                assertEquals(l.getFirstVisiblePosition() + i == 0, l.getChildAt(i).findViewById(R.id.area_ccc_right).isShown());
        }
    }

    @Test
    public void charterRowWithoutHeadPictureShowsNoOtherPicture() throws Exception {
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        // A 20 by 20 JPEG is uploaded to the stub server, and the path it returns in data becomes
        // the passenger's head picture.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpg);
        RequestBody f = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "h.jpg", RequestBody.create(MediaType.parse("image/jpeg"), jpg.toByteArray())).build();
        String head;
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(server.httpUrl() + "shunfeng/driverbase/uploadDriverHeadImg").post(f).build()).execute()) {
            head = new JSONObject(r.body().string()).getString("data");
        }
        // Nine orders without a picture are made first, so the later one with the picture leaves
        // earliest and heads the list.
        for (int i = 0; i < 9; i++) order(3);
        // The first row's passenger has a picture, the rows below have none.
        String withHead = order(server, "ordertype", "3", "startarea", "四川-成都-武侯区", "endarea", "四川-绵阳-涪城区", "leavedate", (1990 - ++seq) + "-1-1 8:00",
                "clatitude", "30.6", "clongitude", "104.0", "mlatitude", "31.4", "mlongitude", "104.7", "headpicture", head);
        ReceiveOrderBySelf a = screen();
        assertEquals(withHead, rows(a).get(0).getOrderNumber());
        ImageView first = row(a, withHead).findViewById(R.id.self_image1);
        // The first row's picture must have loaded before scrolling, so row views that still hold
        // it are the ones reused below.
        FastOrderTest.until(() -> first.getDrawable() != null);
        FastOrderTest.scrollTo(list(a), 10);
        for (int i = 0, r; i < list(a).getChildCount(); i++)
            if ((r = list(a).getFirstVisiblePosition() + i - 1) > 0 && r < 10) // the header is row -1
                assertNull(((ImageView) list(a).getChildAt(i).findViewById(R.id.self_image1)).getDrawable());
    }

    @Test
    public void searchWithNoMatchShowsNoOrderImage() {
        order(3);
        ReceiveOrderBySelf a = screen();
        ImageView notice = a.findViewById(R.id.notice);
        assertEquals(View.GONE, notice.getVisibility());
        // No order goes to 观山湖区, so the search comes back empty and the notice image must show.
        areas(a, R.id.self_pull_destination_linear, "贵阳", "观山湖区");
        waitFor(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.no_order, shadowOf(notice.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void searchPagesTenOrdersAtATime() throws Exception {
        List<String> mine = new ArrayList<>();
        // All eleven orders share one year, with leave minutes 8:10 to 8:20, so they head the list
        // in the order they were made.
        int y = 1990 - ++seq;
        for (int i = 0; i < 11; i++) mine.add(order(3, "四川-成都-武侯区", "四川-绵阳-涪城区", y + "-1-1 8:" + (10 + i)));
        // All waiting charter orders (other tests' too), one more where they fill whole pages: the last page is short.
        int all = 0;
        // Counts every waiting charter order by asking the endpoint page by page until a page
        // comes back empty.
        for (int p = 1, n; (n = new JSONObject(ProfileTest.post(this, "shunfeng/orderinfo/selectIntercityOrderByCondition", "ordertype", "3",
                "page", "" + p)).getJSONArray("data").length()) > 0; p++) all += n;
        // If the count fills whole pages one more order is added, e.g. 30 becomes 31 in pages of
        // 10, 10, 10 and 1.
        if (all % 10 == 0) { order(3, "四川-成都-武侯区", "四川-绵阳-涪城区", y + "-1-1 8:30"); all++; }
        ReceiveOrderBySelf a = screen();
        assertEquals(mine.subList(0, 10).toString(), numbers(a).toString());
        ListView l = list(a);
        FastOrderTest.drag(l);
        waitFor(() -> rows(a).size() > 10);
        assertEquals(mine, numbers(a).subList(0, 11));
        // Pulling on to the short last page, then once past it: each order once, and no more.
        for (int i = 0; i < all / 10; i++) {
            int n = rows(a).size();
            FastOrderTest.pullAgain(l);
            waitFor(() -> { later(50); return rows(a).size() > n || find(l, "已加载全部数据...") != null; });
        }
        assertNotNull(find(l, "已加载全部数据..."));
        assertEquals(all, rows(a).size());
        // The set size equal to the count means no order was listed twice.
        assertEquals(all, new HashSet<>(numbers(a)).size());
        // A pull to refresh starts the pages again: the next load brings the second page.
        later(2000);
        l.setSelection(0);
        later(100);
        FastOrderTest.pull(l);
        waitFor(() -> { later(50); return rows(a).size() == 10; });
        FastOrderTest.pullAgain(l);
        waitFor(() -> { later(50); return rows(a).size() > 10 || find(l, "已加载全部数据...") != null; });
        // After a refresh one more load gives the first two pages, fewer if there are under 20
        // orders.
        assertEquals(Math.min(20, all), rows(a).size());
    }

    private static List<String> numbers(Activity a) {
        List<String> r = new ArrayList<>();
        for (ReceiveSelfOrderEnity e : rows(a)) r.add(e.getOrderNumber());
        return r;
    }

    @Test
    public void acceptWithExpiredTokenGoesToLogin() {
        login();
        String no = order(3);
        prefs("loginMessage").edit().putString("token", "expired").commit();
        ReceiveOrderBySelf a = screen();
        row(a, no).findViewById(R.id.self_receive1).performClick();
        waitFor(() -> { later(500); return CityDetailsTest.started(LoginActivity.class) != null; });
        assertEquals("true", prefs("loginMessage").getString("loginAgain", ""));
        // The refused accept leaves the order waiting.
        assertEquals(0, server.orderState(no));
    }

    @Test
    public void acceptRefusedByServerShowsFailure() {
        login();
        String no = order(3);
        ReceiveOrderBySelf a = screen();
        // The order is cancelled on the server after the list has loaded, so its row is still
        // shown.
        server.cancelOrder(no);
        View receive = row(a, no).findViewById(R.id.self_receive1);
        receive.performClick();
        waitForDialog("接单失败");
        assertTrue(receive.isClickable());
        // The order keeps the state the stub's cancelOrder gave it.
        assertEquals(2, server.orderState(no));
    }
}
