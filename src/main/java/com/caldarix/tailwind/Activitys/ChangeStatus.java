/*
 * On Lollipop and later, gives an activity's status bar a fixed colour; older versions are left
 * untouched.
 */
package com.caldarix.tailwind.Activitys;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏。在 super.onCreate 之前调用，所以只改窗口的标记和颜色。
 */
public class ChangeStatus {
    public static void initBar(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar colour set below only shows once the translucent flag is cleared and
            // the window draws the system bar backgrounds.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#697dd3"));
        }
    }
}
