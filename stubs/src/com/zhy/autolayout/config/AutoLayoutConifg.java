// Stand-in for AutoLayout's config (com.zhy.autolayout.config.AutoLayoutConifg, sic): the design size from the
// application's meta-data design_width/design_height and the screen size it is scaled to.
package com.zhy.autolayout.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AutoLayoutConifg {
    private static final AutoLayoutConifg INSTANCE = new AutoLayoutConifg();
    private boolean deviceSize, ready;
    private int designWidth, designHeight, screenWidth, screenHeight;

    public static AutoLayoutConifg getInstance() {
        return INSTANCE;
    }

    /** Scale to the whole screen (decor included) rather than the app's area. */
    public void useDeviceSize() {
        deviceSize = true;
    }

    public void init(Context c) {
        if (ready) return;
        try {
            Bundle m = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (m != null) {
                designWidth = m.getInt("design_width");
                designHeight = m.getInt("design_height");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        if (deviceSize && wm != null) {
            dm = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(dm);
        }
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        ready = true;
    }

    public float scaleX() {
        // With no design size the scale is 1; AutoLayout's own config throws when design_width or
        // design_height is missing from the manifest.
        return designWidth > 0 ? (float) screenWidth / designWidth : 1;
    }

    public float scaleY() {
        return designHeight > 0 ? (float) screenHeight / designHeight : 1;
    }
}
