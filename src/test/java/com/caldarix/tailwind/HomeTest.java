/*
 * Robolectric tests of the driver's home screen against the stub server, each starting with a
 * login. One test seeds a cancelled and a live fast order, checks that only the live one is
 * listed, cancels it through CancelOrder and hands that screen's result back so the home list
 * reloads empty. The other checks which screen each entry button starts. The row-text and
 * started-screen helpers come from FastOrderTest.
 */
package com.caldarix.tailwind;

import android.content.Intent;
import android.widget.ListView;

import com.caldarix.tailwind.Activitys.CancelOrder;
import com.caldarix.tailwind.Activitys.CityOrderMessage;
import com.caldarix.tailwind.Activitys.FastOrderMessageActivity;
import com.caldarix.tailwind.Activitys.MainActivity;

import org.junit.Test;

import static com.caldarix.tailwind.FastOrderTest.shows;
import static com.caldarix.tailwind.FastOrderTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {
    @Test
    public void homeListsUnfinishedOrdersAndCancelReloadsThem() {
        int d = login();
        server.cancelOrder(FastOrderTest.order(server, d, 1, "天府广场"));
        String no = FastOrderTest.order(server, d, 1, "火车北站");
        MainActivity a = start(MainActivity.class);
        assertEquals("张师傅", text(a, R.id.main_name));
        ListView list = a.findViewById(R.id.main_list);
        waitFor(() -> shows(list, "出发地：火车北站"));
        // The order cancelled on the server beforehand is not listed, so the single row is the
        // live one.
        assertEquals(1, list.getCount());
        list.getChildAt(0).findViewById(R.id.main_item_cancel).performClick();
        Intent i = started(a, CancelOrder.class);
        assertEquals(no, i.getStringExtra("orderNumber"));
        assertEquals("main", i.getStringExtra("activity"));
        CancelOrder c = start(CancelOrder.class, i);
        type(c, R.id.cancel_text, "车坏了");
        click(c, R.id.cancelOrder_sure);
        waitFor(() -> server.orderState(no) == 3);
        waitFor(() -> dialogShows("订单取消成功"));
        later(3000);
        // The cancel screen's result code and data are given to the home screen by hand; the
        // reload they trigger is what empties the list.
        shadowOf(a).receiveResult(i, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        waitFor(() -> shows(a.findViewById(R.id.main_empty), "暂无未完成的订单"));
        assertEquals(0, list.getCount());
    }

    @Test
    public void entriesOpenTheirScreens() {
        login();
        MainActivity a = start(MainActivity.class);
        click(a, R.id.main_fast);
        assertNotNull(started(a, FastOrderMessageActivity.class));
        click(a, R.id.main_city);
        assertNotNull(started(a, CityOrderMessage.class));
        click(a, R.id.main_person);
        // The personal entry is started for a result, with request code 1, rather than as a plain
        // screen.
        assertEquals(1, shadowOf(a).getNextStartedActivityForResult().requestCode);
    }
}
