/*
 * Shows a list of strings, one TextView row each, reusing convertView when it is given.
 */
package com.caldarix.tailwind.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldarix.tailwind.R;

import java.util.List;

/**
 * 活动列表，每行一个活动标题。
 */
public class ActiveListAdapter extends BaseAdapter {
    private List<String> list;
    private LayoutInflater inflater;

    public ActiveListAdapter(Context context, List<String> list) {
        // Kept by reference, so the caller's changes show after notifyDataSetChanged.
        this.list = list;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs active_list_item's root to be a TextView. A recycled row is reused as it
        // is, and only its text changes.
        TextView textView = (TextView) (convertView == null ? inflater.inflate(R.layout.active_list_item, parent, false) : convertView);
        textView.setText(list.get(position));
        return textView;
    }
}
