package com.caldarix.tailwind;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: one server stand-in for the JVM (outside Robolectric's sandbox) and the steps a user takes. */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> c) throws InitializationError { super(c); }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("stubserver").doNotAcquirePackage("io.moquette").doNotAcquirePackage("io.netty").build();
        }
    }

    private static StubServer shared;
    private static int phones;
    protected StubServer server;
    protected Context app;
    /** The login screen that {@link #login()} used. */
    protected Activity loginScreen;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        synchronized (AppTest.class) {
            if (shared == null) {
                shared = StubServer.start(0, 0);
                System.setProperty("tailwind.server", shared.httpUrl());
                System.setProperty("tailwind.mqtt", shared.mqttUrl());
            }
        }
        server = shared;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> c : started) {
            try { c.pause().stop().destroy(); } catch (RuntimeException ignored) { }
        }
        // The AMap location library keeps its last GPS fix in a static field and hands it out again within 5 s of
        // the main looper clock, which restarts at every test: forget it so no test gets another's fix.
        try {
            java.lang.reflect.Field f = Class.forName("com.loc.g").getDeclaredField("j");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) { throw new AssertionError(e); }
    }

    /** A phone number no other test has used. */
    protected static synchronized String newPhone() { return String.format("139%08d", ++phones + (int) (System.nanoTime() % 1000) * 1000); }

    protected <T extends Activity> T start(Class<T> c) { return start(c, new Intent(RuntimeEnvironment.getApplication(), c)); }

    protected <T extends Activity> T start(Class<T> c, Intent i) {
        ActivityController<T> ctl = Robolectric.buildActivity(c, i).setup();
        started.add(ctl);
        return ctl.get();
    }

    /** The screen the app started last from this one, started for real. */
    protected Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started", next != null);
        try {
            @SuppressWarnings("unchecked") Class<Activity> c = (Class<Activity>) Class.forName(next.getComponent().getClassName());
            return start(c, next);
        } catch (ClassNotFoundException e) { throw new AssertionError(e); }
    }

    protected static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** Lets the app's clock run on (its delayed posts fire). */
    protected static void later(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /** Runs the main looper until the condition holds (answers from the server arrive from other threads). */
    protected static void waitFor(Callable<Boolean> cond) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!cond.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(20);
                idle();
            }
        } catch (Exception e) { throw new AssertionError(e); }
    }

    protected static void click(Activity a, int id) { View v = a.findViewById(id); assertTrue("no view", v != null); v.performClick(); idle(); }

    protected static void type(Activity a, int id, String text) { ((TextView) a.findViewById(id)).setText(text); }

    protected static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /** The text of the app's last message dialog (MyDialog, TextDialog), or null. */
    protected static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null) return null;
        TextView t = d.findViewById(R.id.text);
        return t == null ? null : t.getText().toString();
    }

    /** Waits for a message dialog with this text. */
    protected static void waitForDialog(String text) { waitFor(() -> text.equals(dialogText())); }

    protected SharedPreferences prefs(String name) { return app.getSharedPreferences(name, Context.MODE_PRIVATE); }

    /** A new driver on the server, logged in through the app's login screen; returns the driver id. */
    protected int login() {
        String phone = newPhone();
        int id = server.seedDriver(phone, "abc123", "张师傅");
        Activity login = loginScreen = start(com.caldarix.tailwind.Activitys.LoginActivity.class);
        type(login, R.id.userName, phone);
        type(login, R.id.password, "abc123");
        click(login, R.id.login);
        waitFor(() -> !prefs("loginMessage").getString("token", "").isEmpty());
        return id;
    }

    /** Logs in through a new login screen as on a fresh install (stored login cleared); fails unless the server lets the driver in. */
    protected void logIn(String phone, String password) {
        prefs("loginMessage").edit().clear().commit();
        Activity a = start(com.caldarix.tailwind.Activitys.LoginActivity.class);
        type(a, R.id.userName, phone);
        type(a, R.id.password, password);
        click(a, R.id.login);
        waitFor(() -> !prefs("loginMessage").getString("token", "").isEmpty());
    }

    /** Whether the app's last dialog is showing and has this text anywhere in it (also dialogs without R.id.text). */
    protected static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        if (d != null && d.isShowing()) d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** A form's checks in order: taps the button and expects s[0]; then for each (field id, value, message) types the value, taps, expects the message. */
    protected static void steps(Activity a, int button, Object... s) {
        for (int i = -2; i < s.length; i += 3) {
            if (i >= 0) type(a, (Integer) s[i], (String) s[i + 1]);
            click(a, button);
            org.junit.Assert.assertEquals(s[i + 2], dialogText());
        }
    }

    /** The server's answer to an empty POST on this path (relative to its base), read over HTTP as the app would. */
    protected byte[] fetch(String path) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.httpUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().close();
        java.io.ByteArrayOutputStream o = new java.io.ByteArrayOutputStream();
        try (java.io.InputStream in = c.getInputStream()) { for (int b; (b = in.read()) >= 0; ) o.write(b); }
        return o.toByteArray();
    }
    /** A passenger's order on the server stand-in, from field name, value pairs; answers its number. */
    protected static String order(StubServer s, String... kv) {
        java.util.Map<String, String> m = new java.util.HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return s.createOrder(m);
    }
}
