/*
 * Feeds a ListView with one row per ReceiveSelfOrderEnity from the caller's list, showing rider
 * count, departure time, start address and end address. The constructor casts the Context to
 * ReceiveCallBack, so the hosting context must implement that interface. getView reuses recycled
 * rows through a ViewHolder kept as the view's tag. It then rebinds the texts and click listeners
 * for that position, so taps on the receive text or the phone icon report that row's data back to
 * the context. The list is kept by reference, not copied, so changes to it appear after the owner
 * calls notifyDataSetChanged.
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
import com.caldarix.tailwind.enity.ReceiveSelfOrderEnity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class SelfChartOrderListAdapter extends BaseAdapter {
    private Context context;//上下文引用
    private List<ReceiveSelfOrderEnity> chartList;//包租订单列表
    private LayoutInflater inflater;
    /**
     * Holds only the holder of the row bound most recently; every getView call overwrites it, so
     * it means nothing outside that call.
     */
    private ViewHolder holder = null;
    /**
     * Like holder, this is the last bound row's entity and is replaced on every getView call.
     */
    ReceiveSelfOrderEnity enity;
    ReceiveCallBack callBack;//回调

    public SelfChartOrderListAdapter(Context context, List<ReceiveSelfOrderEnity> chartList) {
        this.context = context;
        this.chartList = chartList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Throws ClassCastException at construction if the context does not implement
        // ReceiveCallBack.
        callBack = (ReceiveCallBack) context;
    }

    @Override
    public int getCount() {
        return chartList.size();
    }

    @Override
    public Object getItem(int position) {
        return chartList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids do not stay with an order when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //加载视图
        if (convertView == null) {
            // A holder is created only when a row is inflated; recycled rows bring theirs back
            // through the tag.
            holder = new ViewHolder();
            //自定义布局
            convertView = inflater.inflate(R.layout.self_list_item, parent, false);
            //拿控件
            holder.people = (TextView) convertView.findViewById(R.id.self_people_num);
            holder.time = (TextView) convertView.findViewById(R.id.self_time_text);
            holder.address = (TextView) convertView.findViewById(R.id.self_address_text);
            holder.destination = (TextView) convertView.findViewById(R.id.self_destination_text);
            holder.receive = (TextView) convertView.findViewById(R.id.self_receive);
            holder.phone_img = (ImageView) convertView.findViewById(R.id.p_phone);
            // The tag is what lets the else branch skip findViewById on recycled rows; autoSize
            // below also runs only once per inflated row.
            convertView.setTag(holder);
            //autoUtils
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //数据重写
        if (chartList.size() > 0) {

            // The size check only guards an empty list; getCount already returns 0 then, so
            // getView is not normally called.
            enity = chartList.get(position);
            // 点击事件绑定当前行的数据和控件
            final ReceiveSelfOrderEnity item = enity;
            final TextView receive = holder.receive;
            holder.receive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tapped receive view is passed along so the context can act on that row's
                    // view directly.
                    callBack.receiveOrderClick(item.getOrderNumber(), item.getRideNumber(), receive);
                }
            });
            holder.phone_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the phone string from the entity, not from any text on screen.
                    callBack.callClick(item.getPhone());
                }
            });
            //数据
            holder.people.setText(enity.getRideNumber() + "");
            holder.time.setText(enity.getLeave_date());
            holder.address.setText(enity.getStartAddress());
            holder.destination.setText(enity.getEndAddress());
        }


        return convertView;
    }


    /**
     * Caches one row's child views, found once when the row is inflated.
     */
    class ViewHolder {
        TextView people;
        ImageView phone_img;
        TextView time;
        TextView address;
        TextView destination;
        TextView receive;
    }


    /**
     * Implemented by the constructor's Context; receiveOrderClick gets the order number, rider
     * count and tapped view, and callClick gets the row's phone string.
     */
    public interface ReceiveCallBack {
        void receiveOrderClick(String orderNumber, int rideNumber, View view);

        void callClick(String phone);
    }
}
