/*
 * Reads a city id, province and city from the intent, fetches that city's areas with getEndArea
 * when the id is present, and lists them in an AreaListAdapter. Row taps go to the adapter through
 * its AreaActivity.AreaItemClick side, which keeps the selection. The confirm button joins the
 * adapter's selected names into the endAddress result under result code 100, and it is made
 * visible only after at least one area has loaded.
 */
package com.caldarix.tailwind.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.caldarix.tailwind.Adapter.AreaListAdapter;
import com.caldarix.tailwind.InterNet.ReturnUtils;
import com.caldarix.tailwind.R;
import com.caldarix.tailwind.enity.AreaEnity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AreaActivity's twin for destinations: returns the chosen areas of one city as the String extra
 * endAddress, in the form 'province-city-area1','province-city-area2'.
 */
public class EndAreaActivity extends AppCompatActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, ReturnUtils.GetEndArea {

    private List<AreaEnity> listString = new ArrayList<>();
    private AreaListAdapter adapter;
    /**
     * The same object as adapter, seen through the item-click interface.
     */
    AreaActivity.AreaItemClick callBack;
    private Button sure;
    private String city;
    private String province;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);
        sure = findViewById(R.id.area_sure);
        sure.setOnClickListener(this);
        findViewById(R.id.area_back).setOnClickListener(this);
        ListView list = findViewById(R.id.area_list);
        list.setOnItemClickListener(this);
        adapter = new AreaListAdapter(this, listString);
        callBack = adapter;
        list.setAdapter(adapter);
        Intent intent = getIntent();
        int id = intent.getIntExtra("id", -1);
        province = intent.getStringExtra("province");
        city = intent.getStringExtra("city");
        // A missing id (-1) sends no request, so the list stays empty.
        if (id != -1) {
            ReturnUtils.getEndArea(id, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back without choosing leaves no result Intent, so the caller keeps its filter.
            case R.id.area_back:
                finish();
                break;
            case R.id.area_sure:
                StringBuilder builder = new StringBuilder();
                for (String area : adapter.getSelectedItems()) {
                    // Example: province P, city C and selections a then b give 'P-C-a','P-C-b'.
                    // With nothing selected the extra is "", and result 100 is still set.
                    builder.append(builder.length() > 0 ? ",'" : "'")
                            .append(province + "-" + city + "-" + area).append("'");
                }
                setResult(100, new Intent().putExtra("endAddress", builder.toString()));
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        callBack.onAreaItemClick(position, view);
    }

    @Override
    public void getEndAreaSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optString("state").equals("success")) {
                JSONArray jsonArray = new JSONArray(jsonObject.optString("data"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each success appends to listString rather than replacing it.
                    listString.add(new Gson().fromJson(jsonArray.getString(i), AreaEnity.class));
                }
                adapter.notifyDataSetChanged();
                // An empty data array leaves the confirm button as the layout sets it.
                if (listString.size() > 0) {
                    sure.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getEndAreaFail() {

    }
}
