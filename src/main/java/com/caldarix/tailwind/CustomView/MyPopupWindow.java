/*
 * A drop-down list popup as wide as a given TextView plus 20 px, listing the strings in title.
 * Picking an item can write it into that TextView, reports the full string to a MyPopupCallBack
 * and then dismisses the popup. The callback is taken from the context on the first click, so the
 * context must implement MyPopupCallBack.
 */
package com.caldarix.tailwind.CustomView;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldarix.tailwind.Adapter.MyPopupWindowListAdapter;
import com.caldarix.tailwind.R;
import com.zhy.autolayout.utils.AutoUtils;

public class MyPopupWindow extends PopupWindow {
    private View contentView;
    ListView listView;
    Context context;
    String[] title;
    MyPopupCallBack callBack;
    TextView textView;
    boolean isChange;

    public MyPopupWindow(final Context context, final String[] title, final TextView textView, final boolean isChange) {
        this.context = context;
        this.title = title;
        this.textView = textView;
        this.isChange = isChange;
        // The TextView must already be measured; if not, its measured width is 0 and the popup is
        // just 20 px wide.
        int measuredWidth = textView.getMeasuredWidth();
        this.setWidth(measuredWidth + 20);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.mypopupwindow_item, null);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        AutoUtils.autoSize(contentView);
        this.setContentView(contentView);
        // Focusable plus outside touchable means a tap outside closes the popup.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        //这个颜色可以转换成透明
        ColorDrawable dw = new ColorDrawable(0x0000);
        this.setBackgroundDrawable(dw);
        //找ListView控件
        listView = (ListView) contentView.findViewById(R.id.my_popup_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With isChange false the TextView is left unchanged and only the callback runs.
                if (isChange) {
                    //当地点随着此控件变化时，处理包租默认人数过多显示不开的问题；
                    if (title[position].contains("5")) {
                        textView.setText("5");
                    } else if (title[position].contains("7")) {
                        textView.setText("7");
                    } else {
                        textView.setText(title[position]);
                    }
                }
                // Resolved from the context on first use; a context without MyPopupCallBack throws
                // ClassCastException here.
                if (callBack == null) {
                    callBack = (MyPopupCallBack) context;
                }
                // The callback gets the full item string even when the TextView shows only "5" or
                // "7".
                callBack.update(title[position]);
                MyPopupWindow.this.dismiss();
            }
        });
        // The adapter receives the same title array the click handler indexes, so positions match.
        listView.setAdapter(new MyPopupWindowListAdapter(context, title));

    }

    public interface MyPopupCallBack {
        void update(String changeString);
    }
}
