/*
 * Shows each bound bank card as a row with bank name and account. It reuses convertView and looks
 * up the two text views on every bind.
 */
package com.caldarix.tailwind.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldarix.tailwind.R;
import com.caldarix.tailwind.enity.BankMessageEnity;

import java.util.List;

/**
 * 已绑定的银行卡：银行名和卡号。行的点击由页面的 OnItemClickListener 处理。
 */
public class AddBankAdapter extends BaseAdapter {
    private List<BankMessageEnity> list;
    private LayoutInflater inflater;

    public AddBankAdapter(Context context, List<BankMessageEnity> list) {
        // Kept by reference, so the page mutates this list and calls notifyDataSetChanged to
        // refresh.
        this.list = list;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the entity itself, so a click listener can cast it back to BankMessageEnity.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with false takes layout params from the list without attaching
            // the row, which the list does itself.
            convertView = inflater.inflate(R.layout.bank_list_item, parent, false);
        }
        BankMessageEnity enity = list.get(position);
        ((TextView) convertView.findViewById(R.id.bank_item_name)).setText(enity.getBankName());
        ((TextView) convertView.findViewById(R.id.bank_item_account)).setText(enity.getAccount());
        return convertView;
    }
}
