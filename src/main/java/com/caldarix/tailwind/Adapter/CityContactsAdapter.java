/*
 * Fills a list of contact rows, each with a phone button that hands the row's number to the
 * hosting screen. The context passed to the constructor is cast once to ContactsCall and used as
 * the target of every call, so it must implement that interface. The row count is fixed at ten,
 * and rows carry no data items.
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
import com.zhy.autolayout.utils.AutoUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class CityContactsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private MyHolder holder;
    private ContactsCall callBack;

    public CityContactsAdapter(Context context) {
        this.context=context;
        this.inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Throws ClassCastException at construction if the context does not implement
        // ContactsCall.
        callBack=(ContactsCall)context;
    }

    @Override
    public int getCount() {
        // Always ten rows, whatever data exists, and getItem returns null for each of them.
        return 10;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            holder=new MyHolder();
            convertView= inflater.inflate(R.layout.city_order_contacts,parent,false);
            holder.img=(CircleImageView)convertView.findViewById(R.id.cancel_order_image);
            holder.name=(TextView)convertView.findViewById(R.id.cancel_order_name);
            holder.phoneNum=(TextView)convertView.findViewById(R.id.cancel_order_phone);
            holder.destination=(TextView)convertView.findViewById(R.id.cancel_order_destination);
            holder.phone=(ImageView)convertView.findViewById(R.id.cancel_call);
            AutoUtils.autoSize(convertView);
            convertView.setTag(holder);
        }else{
            holder=(MyHolder)convertView.getTag();
        }
        // 取本行的号码控件，避免点击时读到最后绑定的那一行
        final TextView rowPhoneNum=holder.phoneNum;
        // Each bind sets a new listener, replacing the one left from the row this view showed
        // before.
        holder.phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum=rowPhoneNum.getText().toString();
                // The number is read when the button is tapped, not when the row is bound. An
                // empty number makes no call.
                if(!phoneNum.equals("")){
                    callBack.call(phoneNum);
                }
            }
        });
        return convertView;
    }

    class MyHolder{
        CircleImageView img;
        TextView name,phoneNum,destination;
        ImageView phone;
    }
    public interface ContactsCall{
        public void call(String phoneNum);
    }
}
