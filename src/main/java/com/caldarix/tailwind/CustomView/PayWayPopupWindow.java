/*
 * A full-width popup with two payment icons, both wired to one caller listener, which must check
 * the clicked view to tell them apart. This class does not dismiss on an icon tap; a tap outside
 * closes it, and placement is left to the caller's show call.
 */
package com.caldarix.tailwind.CustomView;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.caldarix.tailwind.R;

public class PayWayPopupWindow extends PopupWindow{
    private Context context;
    private View view;
    private ImageView alipay, wx;
    public PayWayPopupWindow(final Context context, View.OnClickListener clickListener){
        super();
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.payway, null);
        alipay = (ImageView)view.findViewById(R.id.alipay);
        wx = (ImageView)view.findViewById(R.id.wx);
        // The same listener gets both icons; dismissing after a choice is up to that listener.
        alipay.setOnClickListener(clickListener);
        wx.setOnClickListener(clickListener);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(true);
        // An empty BitmapDrawable serves as the background so outside touches can dismiss the
        // popup on older Android versions.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(view);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popup_style);
    }
}
