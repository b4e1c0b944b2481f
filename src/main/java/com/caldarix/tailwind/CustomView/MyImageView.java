/*
 * An ImageView whose own touch handling reports every event as consumed.
 */
package com.caldarix.tailwind.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 自动登录时盖在登录页上的启动图，显示时吃掉所有触摸。
 */
public class MyImageView extends ImageView {
    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps touches from reaching views stacked behind the image.
        return true;
    }
}
