/*
 * Feeds a ListView with carpool order rows, each showing the nickname, avatar, departure time,
 * route and phone of a ReceiveSelfOrderEnity. The constructor casts the Context to
 * ReceiveCallBack1, which receives all row clicks. Rows are recycled through a ViewHolder stored
 * as the tag, and each bind loads the avatar with Picasso from UrlUtils.HTTPIP plus the entity's
 * path. Taps on the receive text go to receiveOrderClick1. Taps on the phone icon or the phone
 * text go to callClick1 with whatever number the phone TextView shows at click time.
 */
package com.caldarix.tailwind.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldarix.tailwind.MyUtils.UrlUtils;
import com.caldarix.tailwind.R;
import com.caldarix.tailwind.enity.ReceiveSelfOrderEnity;
import com.squareup.picasso.Picasso;
import com.zhy.autolayout.utils.AutoUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SelfPoolOrderListAdapter extends BaseAdapter {
    private Context context;//上下文引用
    private List<ReceiveSelfOrderEnity> poolList;//拼车订单列表
    private LayoutInflater inflater;
    /**
     * Only the holder bound most recently; getView replaces it on each call.
     */
    private ViewHolder holder = null;
    /**
     * Last bound entity; listeners must not read it, since it changes as other rows are bound.
     */
    private ReceiveSelfOrderEnity enity;
    private ReceiveCallBack1 callBack;

    public SelfPoolOrderListAdapter(Context context, List<ReceiveSelfOrderEnity> orderList) {
        this.context = context;
        this.poolList = orderList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Throws ClassCastException if the context does not implement ReceiveCallBack1.
        callBack = (ReceiveCallBack1) context;
    }

    @Override
    public int getCount() {
        return poolList.size();
    }

    @Override
    public Object getItem(int position) {
        return poolList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        //加载视图
        if (convertView == null) {
            // New holders are made only for freshly inflated rows.
            holder = new ViewHolder();
            //自定义布局
            convertView = inflater.inflate(R.layout.self_list_item1, parent, false);
            //拿控件
            holder.name = (TextView) convertView.findViewById(R.id.self_name1);
            holder.img = (CircleImageView) convertView.findViewById(R.id.self_image1);
            holder.time = (TextView) convertView.findViewById(R.id.self_time_text1);
            holder.address = (TextView) convertView.findViewById(R.id.self_address_text1);
            holder.destination = (TextView) convertView.findViewById(R.id.self_destination_text1);
            holder.phone = (TextView) convertView.findViewById(R.id.self_phone_text1);
            holder.receive = (TextView) convertView.findViewById(R.id.self_receive1);
            holder.phone_img = (ImageView) convertView.findViewById(R.id.self_phone_img1);
            // Storing the holder as the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
            //autoUtils
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //数据重写
        if (poolList.size() > 0) {

            // The size check only covers an empty list, where getCount is already 0.
            enity = poolList.get(position);
            holder.name.setText(enity.getNickname());
            // The picture path is relative and is appended to the server base URL; with a null
            // path no request is made, and the previous row's picture is taken off the view.
            if (enity.getHead_picture() != null) {
                // A new into() on the same ImageView replaces any earlier pending Picasso request
                // for it, so a recycled row does not get an older row's picture.
                Picasso.with(context).load(UrlUtils.HTTPIP + enity.getHead_picture()).into
                        (holder.img);
            } else {
                // Stops a load still running from the row this view showed before; without it that
                // picture could land here after the view is cleared.
                Picasso.with(context).cancelRequest(holder.img);
                holder.img.setImageDrawable(null);
            }
            holder.time.setText(enity.getLeave_date());
            holder.address.setText(enity.getStartAddress());
            holder.destination.setText(enity.getEndAddress());
            // This text is also the source of the number sent by both phone click listeners below.
            holder.phone.setText(enity.getPhone());
            // 点击事件绑定当前行的数据和控件
            final ReceiveSelfOrderEnity item = enity;
            final TextView receive = holder.receive;
            final TextView phone = holder.phone;
            holder.receive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the order number, rider count and the tapped receive view so the
                    // context can update that row.
                    callBack.receiveOrderClick1(item.getOrderNumber(), item.getRideNumber(),
                            receive);
                }
            });
            holder.phone_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the number from the TextView at click time; it matches getPhone as set
                    // above.
                    callBack.callClick1(phone.getText().toString());
                }
            });
            // Tapping the number text reports the same as tapping the phone icon.
            holder.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.callClick1(phone.getText().toString());
                }
            });

        }

        return convertView;
    }

    /**
     * One row's child views, found once at inflation.
     */
    class ViewHolder {
        CircleImageView img;
        ImageView phone_img;
        TextView time;
        TextView name;
        TextView address;
        TextView destination;
        TextView phone;
        TextView receive;
    }

    /**
     * Implemented by the constructor's Context; callClick1 receives the phone text shown in the
     * row.
     */
    public interface ReceiveCallBack1 {
        void receiveOrderClick1(String orderNumber, int rideNumber, View view);

        void callClick1(String number);
    }
}
