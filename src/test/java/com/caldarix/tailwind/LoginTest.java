package com.caldarix.tailwind;

import android.app.Activity;

import com.caldarix.tailwind.Activitys.LoginActivity;
import com.caldarix.tailwind.Activitys.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {
    @Test
    public void loginStoresTheDriverAndOpensHome() {
        login();
        assertEquals("false", prefs("loginMessage").getString("loginAgain", ""));
        later(3100);
        assertEquals(MainActivity.class.getName(), shadowOf(loginScreen).getNextStartedActivity().getComponent().getClassName());
    }
}
