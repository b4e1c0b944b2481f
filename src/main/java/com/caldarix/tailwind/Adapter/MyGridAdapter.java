/*
 * Shows one province's cities as grid cells. A tap reports the city name, the province row given
 * at construction, and the cell index.
 */
package com.caldarix.tailwind.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldarix.tailwind.R;
import com.caldarix.tailwind.enity.ProvinceCityEnity;

import java.util.List;

/**
 * 一个省下的城市格子。格子的点击由本适配器自己接上，回调 gridItemClick(城市名, 省所在行, 城市下标)。
 * items 可以为 null（该省没有城市），此时没有格子。
 */
public class MyGridAdapter extends BaseAdapter {
    private List<ProvinceCityEnity> items;
    /**
     * Fixed for the adapter's life; every tap reports this same row.
     */
    private int itemPosition;
    private LayoutInflater inflater;
    private GridItemClick gridItemClick;

    public MyGridAdapter(Context context, List<ProvinceCityEnity> items, int itemPosition) {
        this.items = items;
        this.itemPosition = itemPosition;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnGridItemClick(GridItemClick gridItemClick) {
        this.gridItemClick = gridItemClick;
    }

    @Override
    public int getCount() {
        // Null items count as zero cells, so getView and getItem are not called for them.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) (convertView == null ? inflater.inflate(R.layout.grid_item, parent, false) : convertView);
        final String city = items.get(position).getName();
        textView.setText(city);
        // The listener is set on every bind, so a recycled cell reports its current city and
        // index. For example, the third city of row 5 reports (name, 5, 2). Taps are ignored until
        // setOnGridItemClick is called.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gridItemClick != null) {
                    gridItemClick.gridItemClick(city, itemPosition, position);
                }
            }
        });
        return textView;
    }

    public interface GridItemClick {
        void gridItemClick(String city, int itemPosition, int position);
    }
}
