// Stand-in for AutoLayout's AutoUtils (com.zhy.autolayout.utils.AutoUtils): rescales a view's own size, margins
// and paddings from the design size to the screen size.
package com.zhy.autolayout.utils;

import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.config.AutoLayoutConifg;

public class AutoUtils {
    /**
     * Each call scales again, so calling it twice on a view scales it twice; AutoLayout marks a
     * view it has done and skips it.
     */
    public static void autoSize(View v) {
        AutoLayoutConifg c = AutoLayoutConifg.getInstance();
        c.init(v.getContext());
        float x = c.scaleX(), y = c.scaleY();
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p != null) {
            if (p.width > 0) p.width = Math.round(p.width * x);
            if (p.height > 0) p.height = Math.round(p.height * y);
            if (p instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) p;
                m.setMargins(Math.round(m.leftMargin * x), Math.round(m.topMargin * y),
                        Math.round(m.rightMargin * x), Math.round(m.bottomMargin * y));
            }
            v.setLayoutParams(p);
        }
        v.setPadding(Math.round(v.getPaddingLeft() * x), Math.round(v.getPaddingTop() * y),
                Math.round(v.getPaddingRight() * x), Math.round(v.getPaddingBottom() * y));
    }
}
