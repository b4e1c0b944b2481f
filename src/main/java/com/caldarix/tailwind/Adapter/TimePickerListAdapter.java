/*
 * Adapts a fixed array of strings to a list, one row per element, each row a TextView inflated
 * from time_picker_item.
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
 * 出发时间段列表。点击由页面的 OnItemClickListener 处理，选中的行（setSelected）由行背景 time_item_bg 标出。
 */
public class TimePickerListAdapter extends BaseAdapter {
    private String[] items;
    private LayoutInflater inflater;

    public TimePickerListAdapter(Context context, String[] items) {
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id names a row only by its place in the array.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView only gets new text. A fresh row is inflated against parent for
        // its layout params but is not attached, since the list attaches it. The cast needs the
        // layout's root to be a TextView.
        TextView textView = (TextView) (convertView == null ? inflater.inflate(R.layout.time_picker_item, parent, false) : convertView);
        textView.setText(items[position]);
        return textView;
    }
}
