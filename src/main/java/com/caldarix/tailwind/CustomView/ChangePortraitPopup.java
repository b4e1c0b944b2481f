/*
 * Builds a full-width popup with take-photo, pick-photo and cancel buttons. Cancel only dismisses
 * it. The caller's single listener is given both photo buttons, so it has to check the clicked
 * view to know which one was pressed. Where it appears is left to the caller's show call.
 */
package com.caldarix.tailwind.CustomView;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.caldarix.tailwind.R;

public class ChangePortraitPopup extends PopupWindow  {
    private View view;
    private Context context;
    private Button takePhoto;
    private Button localPhoto;
    private Button cancle;
    public ChangePortraitPopup(final Context context,View.OnClickListener clickListener ) {
        super();
        this.context=context;
        // Inflated without a parent, so the root's layout params are dropped; the size comes from
        // setWidth and setHeight below.
        view= LayoutInflater.from(context).inflate(R.layout.popup_changeportrait,null);

        takePhoto=(Button)view.findViewById(R.id.btn_take_photo);
        localPhoto=(Button)view.findViewById(R.id.btn_pick_photo);
        cancle=(Button)view.findViewById(R.id.btn_cancel);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without telling the caller's listener.
                dismiss();
            }
        });
        // The same listener serves both photo buttons, and this class does not dismiss on those
        // taps.
        takePhoto.setOnClickListener(clickListener);
        localPhoto.setOnClickListener(clickListener);

        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置外部可触摸
        this.setOutsideTouchable(true);
        //设置popup的视图
        this.setContentView(view);
        //设置弹出窗体可获取焦点
        this.setFocusable(true);
        //设置背景层
        ColorDrawable db=new ColorDrawable(0x0B000000);
        // A non-null background is what lets outside touches dismiss a PopupWindow on older
        // Android versions.
        this.setBackgroundDrawable(db);
        //设置动画
        this.setAnimationStyle(R.style.popup_style);
    }
}
