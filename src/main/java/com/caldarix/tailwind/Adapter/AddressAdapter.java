/*
 * Lists provinces in a RecyclerView, each row showing a province name above a grid of that
 * province's cities. The cities come from addressMap, keyed by the province name. Each row's grid
 * gets its own MyGridAdapter, built with the row position and reporting taps back through
 * gridItemClick. gridItemClick resolves the province name and the city entity and forwards them to
 * the listener set by setAddressOnItemClickListener. Rows whose province entry is null are not
 * bound.
 */
package com.caldarix.tailwind.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.caldarix.tailwind.CustomView.CustomGridView;
import com.caldarix.tailwind.R;
import com.caldarix.tailwind.enity.ProvinceCityEnity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.MyHolder> implements MyGridAdapter.GridItemClick {
    private List<ProvinceCityEnity> provinces;
    /**
     * Keys are province names, and each value is that province's city list, the same list handed
     * to the row's grid.
     */
    private Map<String, List<ProvinceCityEnity>> addressMap;
    private Context context;
    /**
     * grid, textView and items are overwritten on every bind, so they only ever hold the last row
     * bound.
     */
    private GridView grid;
    private TextView textView;
    private List<ProvinceCityEnity> items;
    private String address;
    AddressAdapter.AddressOnItemClickListener listener;
    LayoutInflater inflater;

    public AddressAdapter(List<ProvinceCityEnity> provinces,Map<String, List<ProvinceCityEnity>> addressMap, Context context,String address) {
        this.provinces=provinces;
        this.context=context;
        this.address=address;
        this.addressMap=addressMap;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public AddressAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(this.context).inflate(R.layout.address_recycler_item, parent, false);
        AddressAdapter.MyHolder myHolder =new AddressAdapter.MyHolder(view);
        return myHolder;
    }


    public void onBindViewHolder(AddressAdapter.MyHolder holder, final int position) {
        this.grid = holder.grid;
        this.textView=holder.textView;
        // A null province leaves the holder exactly as it was.
        if(provinces.get(position)!=null){
            textView.setText(provinces.get(position).getName());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("province",provinces.get(position)+"");
                }
            });
            Log.e("name",provinces.get(position).getName()+"position"+position);
            items = this.addressMap.get(provinces.get(position).getName());
            // The grid adapter gets the row position, and gridItemClick uses its itemPosition
            // argument as an index into provinces.
            MyGridAdapter adapter = new MyGridAdapter(this.context, items,position);
            adapter.setOnGridItemClick(this);
            this.grid.setAdapter(adapter);
        }

    }

    public int getItemCount() {
        return this.provinces.size();
    }

    /**
     * Example: itemPosition 2 and position 5 give the name of provinces[2], and the entity at
     * index 5 of addressMap's list for that name. The city string is passed on as received. With
     * no listener set, the tap is dropped.
     */
    public void gridItemClick(String city,int itemPosition,int position) {
        if (this.listener != null) {
            Log.e("items", "AddressPosition" + city);
            this.listener.onAddressItemClick(provinces.get(itemPosition).getName(),city,addressMap.get(provinces.get(itemPosition).getName()).get(position));
        }
    }

    public void setAddressOnItemClickListener(AddressAdapter.AddressOnItemClickListener listener) {
        this.listener = listener;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        CustomGridView grid;
        TextView textView;
        public MyHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            this.grid = (CustomGridView) itemView.findViewById(R.id.address_grid);
            this.textView = (TextView) itemView.findViewById(R.id.address_citys);
        }
    }

    /**
     * Receives the province name, the city string, and the city entity looked up from addressMap.
     */
    public interface AddressOnItemClickListener {

        void onAddressItemClick(String province,String city,ProvinceCityEnity cityEnity);
    }
}
