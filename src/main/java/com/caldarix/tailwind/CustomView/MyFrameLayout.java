/*
 * A FrameLayout whose own touch handling reports every event as consumed.
 */
package com.caldarix.tailwind.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 请求进行时盖在页面上的加载层，显示时吃掉所有触摸，下面的表单不能操作。
 */
public class MyFrameLayout extends FrameLayout {
    public MyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps touches that no child takes from reaching views behind the layout.
        return true;
    }
}
