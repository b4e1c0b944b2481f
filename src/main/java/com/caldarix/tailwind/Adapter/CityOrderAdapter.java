/*
 * Shows city ride orders in one of two row layouts, chosen by the status given to the constructor:
 * 1 for a plain layout, 2 for one with a navigation button. getView inflates the layout and caches
 * its views in a ViewHolder according to that status. It then fills the departure, destination,
 * time and passenger-count text from the order at that position. In status 2 the navigation button
 * hands the row's order to the context, which must then implement CityNaviClick.
 */
package com.caldarix.tailwind.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldarix.tailwind.R;
import com.caldarix.tailwind.enity.CityOrderListEnity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CityOrderAdapter extends BaseAdapter {
    private Context context;
    private List<CityOrderListEnity> listItems;
    /**
     * Shared across rows and reassigned on every getView call.
     */
    private ViewHolder holder = null;
    private LayoutInflater inflater;
    private CityNaviClick callBack;
    /**
     * Fixed for the adapter's whole life, so every row uses the same layout and any recycled view
     * fits. For that reason no view types are declared.
     */
    private int status;

    public CityOrderAdapter(Context context, List<CityOrderListEnity> listItems, int status) {
        this.context=context;
        this.listItems=listItems;
        this.status=status;
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            holder = new ViewHolder();
            // The status 1 layout uses ids ending in 1 and has no navigation or status view. The
            // status 2 layout also looks those two up.
            switch (status){
                case 1:
                    convertView = inflater.inflate(R.layout.city_message_item1,parent,false);
                    AutoUtils.autoSize(convertView);
                    holder.departure=(TextView) convertView.findViewById(R.id.city_departure1);
                    holder.destination=(TextView) convertView.findViewById(R.id.city_destination1);
                    holder.time=(TextView)convertView.findViewById(R.id.city_time1);
                    holder.people=(TextView)convertView.findViewById(R.id.city_people1);
                    convertView.setTag(holder);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.city_message_item,parent,false);
                    AutoUtils.autoSize(convertView);
                    holder.departure=(TextView) convertView.findViewById(R.id.city_departure);
                    holder.destination=(TextView) convertView.findViewById(R.id.city_destination);
                    holder.navi=(ImageView) convertView.findViewById(R.id.city_guide);
                    holder.status=(TextView)convertView.findViewById(R.id.city_status);
                    holder.time=(TextView)convertView.findViewById(R.id.city_time);
                    holder.people=(TextView)convertView.findViewById(R.id.city_people);
                    convertView.setTag(holder);
                    break;
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //按状态填充条目内容
        switch (status){
            case 1:
                holder.departure.setText("出发地："+listItems.get(position).getStartAddress());
                holder.destination.setText("目的地："+listItems.get(position).getEndAddress());
                // Status 1 appends "  出发" after the date, while status 2 shows the date alone.
                holder.time.setText("出发时间："+listItems.get(position).getLeave_date()+"  出发");
                // For example, a ride number of 3 gives "乘车人数3人".
                holder.people.setText("乘车人数"+listItems.get(position).getRideNumber()+"人");
                break;
            case 2:
                // The cast happens only on status 2 binds, so only status 2 requires the context
                // to implement CityNaviClick. Otherwise the cast throws ClassCastException.
                callBack=(CityNaviClick)context;
                holder.departure.setText("出发地："+listItems.get(position).getStartAddress());
                holder.destination.setText("目的地："+listItems.get(position).getEndAddress());
                // position is final and captured here, so a tap sends the order at the row's bound
                // position. Rebinding the view replaces the listener.
                holder.navi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.goNavi(listItems.get(position));
                    }
                });
                holder.time.setText("出发时间："+listItems.get(position).getLeave_date());
                holder.people.setText("乘车人数"+listItems.get(position).getRideNumber()+"人");
                break;
        }
        return convertView;
    }
    private class ViewHolder {
        TextView departure,destination,time,people;
        ImageView navi;
        TextView status;
    }
    public interface CityNaviClick{
       public void goNavi(CityOrderListEnity listEnity);
    }
}
