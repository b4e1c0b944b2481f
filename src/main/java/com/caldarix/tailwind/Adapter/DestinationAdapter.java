/*
 * Lists provinces in a RecyclerView, each row showing the province name over a MyGridAdapter grid
 * of its cities taken from addressMap by name. Grid taps come back through gridItemClick. It
 * resolves the province name and the city entity and passes them, with the city string, to the
 * listener set by setDestinationOnItemClickListener. Each bind also logs every city in the row.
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

public class DestinationAdapter extends RecyclerView.Adapter<DestinationAdapter.MyHolder> implements MyGridAdapter.GridItemClick {
    private List<ProvinceCityEnity> provinces;
    /**
     * Keys are province names, and each value is that province's city list, which is also given to
     * the grid.
     */
    private Map<String, List<ProvinceCityEnity>> addressMap;
    private Context context;
    /**
     * grid, textView and items hold only the most recently bound row, because each bind overwrites
     * them.
     */
    private GridView grid;
    private TextView textView;
    private List<ProvinceCityEnity> items;
    private String address;
    LayoutInflater inflater;
    DestinationOnItemClickListener listener;

    public DestinationAdapter(List<ProvinceCityEnity> provinces, Map<String, List<ProvinceCityEnity>> addressMap,Context context,String address){
        this.provinces=provinces;
        this.context=context;
        this.address=address;
        this.addressMap=addressMap;
        this.inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public DestinationAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(this.context).inflate(R.layout.address_recycler_item, parent, false);
        DestinationAdapter.MyHolder myHolder =new DestinationAdapter.MyHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(final DestinationAdapter.MyHolder holder, final int position) {
        this.grid=holder.grid;
        this.textView=holder.textView;
        // Every province entry must be non-null, because getName is called on it without a check.
        this.textView.setText(this.provinces.get(position).getName());
        // Every province name needs an entry in addressMap, because items.size() is read right
        // away.
        this.items = this.addressMap.get(this.provinces.get(position).getName());
        // Only logs each city with its index and does not change the binding.
        for (int y = 0; y < this.items.size(); y++) {
            Log.e("destination", this.items.get(y).getName()+y);
        }
        MyGridAdapter adapter = new MyGridAdapter(this.context, this.items,position);
        adapter.setOnGridItemClick(this);
        this.grid.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return this.provinces.size();
    }

    @Override
    public void gridItemClick(String city,int itemPosition,int position) {
        if(listener!=null){
            listener.onDestinationItem1Click(provinces.get(itemPosition).getName(),city,addressMap.get(provinces.get(itemPosition).getName()).get(position));
            Log.e("items", "AddressPosition" + position);
        }
    }

    public void setDestinationOnItemClickListener(DestinationAdapter.DestinationOnItemClickListener listener) {
        this.listener = listener;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        CustomGridView grid;
        TextView textView;

        public MyHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            grid=(CustomGridView) itemView.findViewById(R.id.address_grid);
            textView =(TextView)itemView.findViewById(R.id.address_citys);
        }
    }

    public interface DestinationOnItemClickListener {

        void onDestinationItem1Click(String province,String city,ProvinceCityEnity cityEnity);
    }
}
