/*
 * Tests the notice screens: order changes made on the server become notice rows that open their
 * order, and Notice shows a picture when there are no messages or no server. order seeds an order
 * for the driver with fixed areas and coordinates, and tap clicks a row and returns the intent it
 * started. mask opens Notice and waits for its picture view to appear before reading which
 * drawable resource filled it.
 */
package com.caldarix.tailwind;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldarix.tailwind.Activitys.AllNotice;
import com.caldarix.tailwind.Activitys.CityOrderDetails;
import com.caldarix.tailwind.Activitys.FastOrderDetails;
import com.caldarix.tailwind.Activitys.Notice;

import org.junit.Test;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoticeTest extends AppTest {
    /**
     * Type "0" is a fast order and "2" an intercity order, matching the screens their rows open.
     */
    private String order(int driver, String type) {
        return order(server, "ordertype", type, "driverid", "" + driver, "startarea", "四川-成都-武侯区", "endarea", "四川-绵阳-涪城区",
                "clatitude", "30.64", "clongitude", "104.04", "mlatitude", "30.67", "mlongitude", "104.07");
    }

    /** The screen a tap on row i of the notice list starts. */
    private static Intent tap(Activity n, int i) {
        ((ListView) n.findViewById(R.id.notice_list)).performItemClick(null, i, i);
        return shadowOf(n).getNextStartedActivity();
    }

    @Test
    public void orderChangesAreListedAndOpenTheirOrder() {
        int driver = login();
        String fast = order(driver, "0");
        server.cancelOrder(fast);
        String city = order(driver, "2");
        // The driver accepts the intercity order through the same endpoint the app posts to, so
        // the change reaches the notice list.
        ProfileTest.post(this, "shunfeng/orderinfo/updateIntercityOrderAcceptState", "driverid", "" + driver,
                "token", prefs("loginMessage").getString("token", ""), "ordernumber", city);
        Activity all = start(AllNotice.class);
        click(all, R.id.all_notice_active);
        // The activity tab only shows a not-yet-open dialog.
        assertEquals("此功能暂未开放", dialogText());
        click(all, R.id.all_notice_mail);
        Activity n = follow(all);
        ListView l = n.findViewById(R.id.notice_list);
        // The list fills once the server answers, so poll for all three rows.
        waitFor(() -> l.getAdapter().getCount() == 3);
        // getView builds row 1 outside the list to read its content text.
        String content = ((TextView) l.getAdapter().getView(1, null, l).findViewById(R.id.notice_item_content)).getText().toString();
        assertTrue(content, content.contains(fast) && content.contains("乘客已取消"));
        // Row 0 belongs to the intercity order and opens CityOrderDetails with orderType 2; row 1,
        // the cancelled fast order, opens FastOrderDetails with tag 2.
        Intent i = tap(n, 0);
        assertEquals(CityOrderDetails.class.getName(), i.getComponent().getClassName());
        assertEquals(city, i.getStringExtra("num"));
        assertEquals(2, i.getIntExtra("orderType", 0));
        i = tap(n, 1);
        assertEquals(FastOrderDetails.class.getName(), i.getComponent().getClassName());
        assertEquals(fast, i.getStringExtra("num"));
        assertEquals(2, i.getIntExtra("tag", 0));
    }

    /** The picture Notice shows over its list once the server has answered. */
    private int mask() {
        Activity n = start(Notice.class);
        ImageView v = n.findViewById(R.id.system_notice);
        waitFor(() -> v.getVisibility() == View.VISIBLE);
        // The resource id the drawable was made from, compared with R.drawable ids by the caller.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void noMessagesAndNoServerShowTheirPictures() {
        login();
        assertEquals(R.drawable.no_msg, mask());
        server.down = true;
        try {
            // With the server down the same view shows the no-network picture; finally restores
            // the server for later tests.
            assertEquals(R.drawable.no_net, mask());
        } finally { server.down = false; }
    }
}
