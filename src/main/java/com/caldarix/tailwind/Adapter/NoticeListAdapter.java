/*
 * Binds each message's title, content and creation time into a row. The three text views are kept
 * in a ViewHolder stored as the row's tag, so each row looks them up only once.
 */
package com.caldarix.tailwind.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldarix.tailwind.R;
import com.caldarix.tailwind.enity.MessageEnity;

import java.util.List;

/**
 * 系统消息列表：标题、内容、时间。行的点击由页面的 OnItemClickListener 处理。
 */
public class NoticeListAdapter extends BaseAdapter {
    private List<MessageEnity> listItems;
    private LayoutInflater inflater;

    public NoticeListAdapter(Context context, List<MessageEnity> listItems) {
        this.listItems = listItems;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A holder is made only when a row is inflated, and it is stored as that row's tag.
        // Recycled rows can always read it back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.notice_list_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.notice_item_title);
            holder.content = (TextView) convertView.findViewById(R.id.notice_item_content);
            holder.time = (TextView) convertView.findViewById(R.id.notice_item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageEnity enity = listItems.get(position);
        holder.title.setText(enity.getTitle());
        holder.content.setText(enity.getContent());
        // The time is shown exactly as the entity holds it, without formatting.
        holder.time.setText(enity.getCreatetime());
        return convertView;
    }

    /**
     * Plain field holder; it is only used inside getView.
     */
    private class ViewHolder {
        TextView title, content, time;
    }
}
