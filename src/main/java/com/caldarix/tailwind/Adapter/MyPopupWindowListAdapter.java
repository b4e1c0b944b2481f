/*
 * Shows a fixed string array, one TextView row each, reusing convertView when given.
 */
package com.caldarix.tailwind.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldarix.tailwind.R;

/**
 * 下拉弹窗里的选项，每行一个文字。点击由弹窗的 OnItemClickListener 处理。
 */
public class MyPopupWindowListAdapter extends BaseAdapter {
    private String[] titles;
    private LayoutInflater inflater;

    public MyPopupWindowListAdapter(Context context, String[] titles) {
        this.titles = titles;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The row count is fixed at the array's length. Changed elements show after
        // notifyDataSetChanged.
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs popup_list_item's root to be a TextView. A recycled row only gets new
        // text.
        TextView textView = (TextView) (convertView == null ? inflater.inflate(R.layout.popup_list_item, parent, false) : convertView);
        textView.setText(titles[position]);
        return textView;
    }
}
