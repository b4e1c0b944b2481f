/*
 * Shows quick-ride orders in layouts chosen by the constructor status and, for status 2, also by
 * each order's payment value. getViewTypeCount and getItemViewType keep the two status 2 layouts
 * apart when views are recycled. getView inflates by the same rule, caches views in a ViewHolder,
 * then fills departure and destination. In status 1 rows also get a paid or unpaid label and a
 * navigation button that reports the row position to the context. The constructor casts the
 * context to NaviClick for every status.
 */
package com.caldarix.tailwind.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldarix.tailwind.R;
import com.caldarix.tailwind.enity.FastOrderListData;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class FastOrderAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor stores a raw List here unchecked, and its elements are read back as
     * DataBean.
     */
    private List<FastOrderListData.DataBean> listItems;
    private ViewHolder holder = null;
    private LayoutInflater inflater;
    private int status;
    private View itemView1,itemView2,itemView3;
    private NaviClick callBack;
    public FastOrderAdapter(Context context, List listItems, int status) {
        this.context=context;
        this.listItems=listItems;
        this.status=status;
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast runs for every status, so the context must implement NaviClick even though
        // status 2 rows never call it.
        callBack=(NaviClick)context;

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

    /**
     * Status 2 rows have two layouts, so a recycled view is only handed to a row of its own layout:
     * type 1 for payment 0, type 0 for the rest.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: status 2 with payment 0 gives type 1, status 2 with payment 1 gives type 0, and
        // status 1 gives type 0 whatever the payment.
        return status==2&&listItems.get(position).getPayment()==0?1:0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.e("status", "'"+status+"position"+position);
        if(convertView==null){
            holder = new ViewHolder();
            // Only the status 1 layout looks up a navigation button, so holder.navi stays null in
            // status 2 rows.
            switch (status){
                case  1:
                    convertView = inflater.inflate(R.layout.fast_message_item,parent,false);
                    AutoUtils.autoSize(convertView);
                    holder.departure=(TextView) convertView.findViewById(R.id.fast_departure);
                    holder.destination=(TextView) convertView.findViewById(R.id.fast_destination);
                    holder.navi=(ImageView) convertView.findViewById(R.id.fast_guide);
                    holder.fast_status=(TextView)convertView.findViewById(R.id.fast_status);
                    convertView.setTag(holder);
                    break;
                case 2:
                    // The layout is picked from the row's payment. 0 gives fast_message_item2,
                    // whose ids end in 1. 1 and 2 both give fast_message_item1.
                    switch (  listItems.get(position).getPayment()){
                        case 0:
                            convertView = inflater.inflate(R.layout.fast_message_item2,parent,false);
                            AutoUtils.autoSize(convertView);
                            holder.departure=(TextView) convertView.findViewById(R.id.fast_departure1);
                            holder.destination=(TextView) convertView.findViewById(R.id.fast_destination1);
                            // fast_status is found by the same unsuffixed id in both status 2
                            // layouts.
                            holder.fast_status=(TextView)convertView.findViewById(R.id.fast_status);
                            convertView.setTag(holder);
                            break;
                        case 1:
                        case 2:
                            convertView = inflater.inflate(R.layout.fast_message_item1,parent,false);
                            AutoUtils.autoSize(convertView);
                            holder.departure=(TextView) convertView.findViewById(R.id.fast_departure);
                            holder.destination=(TextView) convertView.findViewById(R.id.fast_destination);
                            holder.fast_status=(TextView)convertView.findViewById(R.id.fast_status);
                            convertView.setTag(holder);
                            break;

                    }
                    break;
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //按状态填充条目内容
        switch (status){
            case 1:
                if(listItems==null){
                    Log.e("fastOrderAdapter", "break");
                }else {
                    Log.e("fastOrderAdapter","预约单"+listItems.get(position).getEndAddress()+listItems.get(position).getStartAddress());
                    holder.destination.setText(listItems.get(position).getEndAddress());
                    holder.departure.setText(listItems.get(position).getStartAddress());
                    // The tap reports the position, not the order, so the receiver must look it up
                    // in the same list this adapter shows.
                    holder.navi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e("FastOrderAdapter","导航");
                            callBack.naviClick(position);
                        }
                    });
                    // The label comes from getPayState, not from getPayment, which only chooses
                    // the status 2 layouts.
                    switch (listItems.get(position).getPayState()){
                        //支付状态：0 未支付，1、2 已支付
                       case 0:
                           holder.fast_status.setText("未支付");
                           break;
                        case 1: case 2:
                            holder.fast_status.setText("已支付");
                            break;
                    }

                }

                break;
            // Status 2 rows get the two addresses only, with no label or navigation listener.
            case 2:
                if(listItems!=null){
                    Log.e("快车单",""+position);
                    holder.destination.setText(listItems.get(position).getEndAddress());
                    holder.departure.setText(listItems.get(position).getStartAddress());
                }
                break;
        }
        return convertView;
    }
    private class ViewHolder {
        TextView departure,destination;
        ImageView navi;
        TextView fast_status;
    }
    public interface NaviClick{
        public void naviClick(int position);
    }
}
