/*
 * Tests the legal-text screens against the running server. Each screen's text must equal the "msg"
 * field the server returns for the matching clientbase query. served fetches that expected text
 * over HTTP, open starts a screen and follows the activity its tapped view launches, and
 * waitForText polls until a TextView holds the given string. The server-down test raises
 * server.down, opens five screens, then clears the flag and taps each text to reload it; the
 * finally block clears the flag even when an assertion fails.
 */
package com.caldarix.tailwind;

import android.app.Activity;

import com.caldarix.tailwind.Activitys.AboutUs;
import com.caldarix.tailwind.Activitys.Law;
import com.caldarix.tailwind.Activitys.RealName;
import com.caldarix.tailwind.Activitys.Setting;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static java.nio.charset.StandardCharsets.UTF_8;

public class LegalTest extends AppTest {
    /**
     * The text a screen shows when its request fails ("request to server failed, tap to retry");
     * tapping the view that shows it asks again.
     */
    private static final String RETRY = "请求服务器失败，请点击重试";

    /** The text the server hands out under shunfeng/clientbase/{name}, asked for over HTTP. */
    private String served(String name) throws Exception {
        // Decoded as UTF-8 because the texts are Chinese; getString throws when "msg" is absent,
        // which fails the test.
        return new JSONObject(new String(fetch("shunfeng/clientbase/" + name), UTF_8)).getString("msg");
    }

    private static void waitForText(Activity a, int id, String s) { waitFor(() -> s.equals(text(a, id))); }

    private Activity open(Class<? extends Activity> from, int id) {
        Activity a = start(from);
        click(a, id);
        return follow(a);
    }

    @Test
    public void lawProtocolAndContracts() throws Exception {
        Activity law = open(Setting.class, R.id.law);
        click(law, R.id.protocol);
        Activity p = follow(law);
        // Fetched from the server rather than written out, so the comparison follows whatever text
        // the server currently holds.
        String lawText = served("queryLaw"), privacy = served("queryPrivacy");
        waitForText(p, R.id.protocolText, lawText);
        click(p, R.id.sercret);
        waitForText(p, R.id.protocolText, privacy);
        // No wait here: the law text must be back as soon as the tab is tapped.
        click(p, R.id.law);
        assertEquals(lawText, text(p, R.id.protocolText));
        // The three contract rows of the Law screen, paired by index with the title their page
        // shows; every one is expected to load the privacy text.
        int[] ids = {R.id.contract, R.id.kou_1, R.id.ji_1};
        String[] titles = {"司机服务合同", "取消扣费协议", "计费规则协议"};
        for (int k = 0; k < 3; k++) {
            click(law, ids[k]);
            Activity c = follow(law);
            assertEquals(titles[k], text(c, R.id.title_tv));
            waitForText(c, R.id.contractText, privacy);
        }
    }

    @Test
    public void aboutUsShowsAppAndOpensProtocols() throws Exception {
        Activity a = open(Setting.class, R.id.aboutUs);
        assertEquals("Tailwind", text(a, R.id.about_name));
        assertEquals("版本号：1.0", text(a, R.id.about_version));
        click(a, R.id.about_car_protocol);
        waitForText(follow(a), R.id.car_protocol_text, served("queryPact"));
        click(a, R.id.about_pay_protocol);
        waitForText(follow(a), R.id.private_text, served("queryRePro"));
    }

    @Test
    public void textsFailWithServerDownAndRetryOnTap() throws Exception {
        // One slot per screen, in the same order as ids and names below.
        Activity[] s = new Activity[5];
        server.down = true;
        try {
            s[0] = open(RealName.class, R.id.protocol);
            Activity about = start(AboutUs.class);
            click(about, R.id.about_car_protocol);
            s[1] = follow(about);
            click(about, R.id.about_pay_protocol);
            s[2] = follow(about);
            s[3] = open(Law.class, R.id.contract);
            s[4] = open(Law.class, R.id.protocol);
            int[] ids = {R.id.reg_protocol_text, R.id.car_protocol_text, R.id.private_text, R.id.contractText, R.id.protocolText};
            for (int k = 0; k < 5; k++) waitForText(s[k], ids[k], RETRY);
            server.down = false;
            String[] names = {"queryProtocol", "queryPact", "queryRePro", "queryPrivacy", "queryLaw"};
            // Screen k, text view ids[k] and query names[k] line up, so a tap on the view must
            // bring back the server's text for that query.
            for (int k = 0; k < 5; k++) {
                click(s[k], ids[k]);
                waitForText(s[k], ids[k], served(names[k]));
            }
        } finally { server.down = false; }
    }
}
