/*
 * Drives the guide, login and network-error paths of signing in. next reads which activity a
 * screen asked to start, and the shared prefs file "loginMessage" is checked for what login
 * stores. The guide test walks the pager, then writes guidePage=false and checks the guide goes
 * straight to login. The failure test sets server.down for an unreachable server, then holds the
 * monitor of an object inside the server so a second call stays unanswered.
 */
package com.caldarix.tailwind;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.caldarix.tailwind.Activitys.GuidePage;
import com.caldarix.tailwind.Activitys.LoginActivity;
import com.caldarix.tailwind.Activitys.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {
    /**
     * getNextStartedActivity returns null when nothing was started, so this throws; callers use it
     * right after the step that should launch a screen.
     */
    private static String next(Activity a) { return shadowOf(a).getNextStartedActivity().getComponent().getClassName(); }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // draws as a device does: a recycled bitmap cannot be drawn
    public void guideShowsThreePagesThenLogin() {
        GuidePage g = start(GuidePage.class);
        ViewPager p = g.findViewById(R.id.pager);
        // Three pages; the welcome view stays GONE until the last one, index 2, is current.
        assertEquals(3, p.getAdapter().getCount());
        View w = g.findViewById(R.id.welcome);
        assertEquals(View.GONE, w.getVisibility());
        p.setCurrentItem(2);
        assertEquals(View.VISIBLE, w.getVisibility());
        click(g, R.id.welcome);
        assertEquals(LoginActivity.class.getName(), next(g));
        assertTrue(g.isFinishing());
        // The draw must complete without throwing while the guide is finishing.
        g.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888))); // as it animates out
        // With guidePage set to "false" the guide hands straight over to login; commit writes it
        // before the next start reads it.
        prefs("loginMessage").edit().putString("guidePage", "false").commit();
        g = start(GuidePage.class);
        assertEquals(LoginActivity.class.getName(), next(g));
        assertTrue(g.isFinishing());
    }

    @Test
    public void loginStoresTheDriverAndOpensHome() {
        login();
        assertEquals("false", prefs("loginMessage").getString("loginAgain", ""));
        // Lets the delayed move to MainActivity happen before next reads the started intent.
        later(3100);
        assertEquals(MainActivity.class.getName(), next(loginScreen));
    }

    @Test
    public void logsInByItselfAtStart() {
        String phone = newPhone();
        server.seedDriver(phone, "abc123", "王师傅");
        logIn(phone, "abc123");
        // The token from the manual login; the login the screen makes by itself at start must
        // replace it, which the wait below detects.
        String token = prefs("loginMessage").getString("token", "");
        Activity a = start(LoginActivity.class);
        assertEquals(phone, text(a, R.id.userName));
        // movePage is expected to be visible while the stored login runs.
        assertEquals(View.VISIBLE, a.findViewById(R.id.movePage).getVisibility());
        waitFor(() -> !token.equals(prefs("loginMessage").getString("token", "")));
        later(3100);
        assertEquals(MainActivity.class.getName(), next(a));
    }

    @Test
    public void formChecksAndWrongPassword() {
        String phone = newPhone();
        server.seedDriver(phone, "abc123", "王师傅");
        Activity a = start(LoginActivity.class);
        click(a, R.id.login);
        assertEquals("用户名不能为空", dialogText());
        // Lets the first prompt pass before the next one is read.
        later(1000);
        type(a, R.id.userName, phone);
        click(a, R.id.login);
        assertEquals("密码不能为空", dialogText());
        later(1000);
        type(a, R.id.password, "abc124");
        click(a, R.id.login);
        waitForDialog("用户名或密码错误");
        // A wrong password must leave no token stored; "" is the default when the key is absent.
        assertEquals("", prefs("loginMessage").getString("token", ""));
    }

    @Test
    public void serverDownOrSilentShowsNetworkMessages() throws Exception {
        Activity a = start(LoginActivity.class);
        type(a, R.id.userName, newPhone());
        type(a, R.id.password, "abc123");
        server.down = true;
        try {
            click(a, R.id.login);
            // later(50) inside the condition lets time pass between polls, so the failure dialog
            // can appear.
            waitFor(() -> { later(50); return "请检查您的网络".equals(dialogText()); });
        } finally { server.down = false; }
        Activity b = start(LoginActivity.class);
        type(b, R.id.userName, newPhone());
        type(b, R.id.password, "abc123");
        // Reflection reaches the server's field b; the monitor of the object it holds is kept for
        // the whole block below.
        Field f = server.getClass().getDeclaredField("b");
        f.setAccessible(true);
        synchronized (f.get(server)) { // the server takes the call but does not answer
            click(b, R.id.login);
            // 8000 ms pass with no answer before the request-failure text is expected.
            later(8000);
            assertEquals("网络请求失败", dialogText());
        }
        // Checked after the monitor is released: the notice view must end hidden.
        assertEquals(View.GONE, b.findViewById(R.id.login_notice).getVisibility());
    }
}
