/*
 * Backs a list of areas with striped rows and a check mark on each row, and tracks which rows the
 * user has picked. Taps arrive through onAreaItemClick with the row position and the row view. It
 * flips that position's flag in a position-keyed map and shows or hides the mark on the view at
 * once. It also adds or removes the site name in the list returned by getSelectedItems. getView
 * reads the same map, so a recycled row shows the mark for the position it is bound to.
 */
package com.caldarix.tailwind.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldarix.tailwind.Activitys.AreaActivity;
import com.caldarix.tailwind.R;
import com.caldarix.tailwind.enity.AreaEnity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaListAdapter extends BaseAdapter implements AreaActivity.AreaItemClick {
    private List<AreaEnity> list;
    /**
     * Holds selected site names in the order they were picked. Names are removed by value, so when
     * two names are equal the first one is removed.
     */
    private List<String> listString;
    private Context context;
    /**
     * Reassigned on every getView, so it only refers to the row currently being bound.
     */
    MyHolder holder;
    /**
     * Maps row position to selection. A missing key means the row was never tapped and is shown
     * unchecked.
     */
    private Map<Integer, Boolean> map;
    private LayoutInflater inflater;
    public AreaListAdapter(Context context, List<AreaEnity> list) {
        this.context=context;
        this.list=list;
        listString=new ArrayList<>();
        this.map = new HashMap<>();
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return this.list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.area_ccc, null);
            AutoUtils.autoSize(convertView);
            this.holder = new MyHolder();
            this.holder.img = (ImageView)convertView.findViewById(R.id.area_ccc_right);
            this.holder.textView = (TextView)convertView.findViewById(R.id.area_ccc_text);
            this.holder.rela=(RelativeLayout) convertView.findViewById(R.id.area_item);
            convertView.setTag(this.holder);
        } else {
            this.holder = (MyHolder)convertView.getTag();
        }
        // Even positions are white and odd ones grey. For example, position 3 gives 3 % 2 = 1, so
        // the row is grey.
        if(position%2==0){
            holder.rela.setBackgroundColor(Color.parseColor("#ffffff"));
        }else{
            holder.rela.setBackgroundColor(Color.parseColor("#cccccc"));
        }
        this.holder.textView.setText(this.list.get(position).getSitename());
        // The check mark follows the selection map, as a recycled view keeps the previous row's.
        this.holder.img.setVisibility(Boolean.TRUE.equals(map.get(position)) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Selection is keyed by position, not by item, so a change in the list's contents leaves the
     * marks on the same positions.
     */
    public void onAreaItemClick(int position, View view) {
        ImageView img =(ImageView)view.findViewById(R.id.area_ccc_right);
        Log.e("onclick","rela"+img.hashCode());

        // A missing key and false both lead to selecting, and only true deselects. For example,
        // the first tap on row 4 stores true and adds its name, the second stores false and
        // removes it, and the third stores true again.
        if(map.get(position)==null){
            Log.e("map","没有选中，点击选中");
            img.setVisibility(View.VISIBLE);
            map.put(position,true);
            listString.add(list.get(position).getSitename());
        }else{
            Boolean selected = map.get(position);
            if(selected){
                Log.e("map","选中，点击去掉选中");
                img.setVisibility(View.GONE);
                map.put(position,false);
                listString.remove(list.get(position).getSitename());
            }else{
                Log.e("map","未选中，点击选中");
                img.setVisibility(View.VISIBLE);
                map.put(position,true);
                listString.add(list.get(position).getSitename());
            }

        }
    }

    /**
     * Returns the adapter's own list, so later taps change what the caller holds.
     */
    public List<String> getSelectedItems(){
        return listString;
    }

    class MyHolder {
        RelativeLayout rela;
        TextView textView;
        ImageView img;
    }
}
