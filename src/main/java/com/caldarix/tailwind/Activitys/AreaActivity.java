/*
 * Lets the user pick areas inside a province and city given in the Intent, then returns the picks
 * to the caller. onCreate reads an "id" extra and, when it is present, asks ReturnUtils.getArea
 * for the areas. Each item in a "success" reply is parsed by Gson into an AreaEnity and added to
 * the adapter's list. Row taps go to the adapter through AreaItemClick, which keeps the selection.
 * The confirm button, shown only once areas have arrived, returns the selected names as
 * "province-city-area" strings.
 */
package com.caldarix.tailwind.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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

public class AreaActivity extends AppCompatActivity
    implements View.OnClickListener, AdapterView.OnItemClickListener,ReturnUtils.GetArea {

  private ListView list;
  private List<AreaEnity> listString;
  private AreaListAdapter adapter;
  /**
   * Holds the adapter itself, seen through the AreaItemClick interface that AreaListAdapter must
   * implement for the assignment to compile.
   */
  AreaItemClick callBack;
  private ImageView back;
  private Button sure;
  private String city;
  private String province;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_area);
    findView();
  }

  private void findView() {
    sure = findViewById(R.id.area_sure);
    sure.setOnClickListener(this);
    list = findViewById(R.id.area_list);
    back = findViewById(R.id.area_back);
    back.setOnClickListener(this);
    list.setOnItemClickListener(this);
    listString = new ArrayList<>();
    adapter = new AreaListAdapter(this, listString);
    callBack = adapter;
    list.setAdapter(adapter);
    initList();
  }

  private void initList() {
    Intent intent = getIntent();
    // -1 is the default when no id is passed; then no request is made and the list stays empty.
    int id = intent.getIntExtra("id", -1);
    province = intent.getStringExtra("province");
    city = intent.getStringExtra("city");
    Log.e("AreaActivity","id=="+id);
    if(id!=-1){
      ReturnUtils.getArea(id,this);
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.area_back:
        finish();
        break;
      case R.id.area_sure:
        getSelectedData();
        break;
    }
  }

  private void getSelectedData() {
    Intent intent = new Intent();
    ArrayList<String> datas = new ArrayList<>();
    List<String> list = adapter.getSelectedItems();
    for (int i = 0; i <list.size() ; i++) {
      // For example, province "A", city "B" and selected area "C" give "A-B-C".
      datas.add(province+"-"+city+"-"+list.get(i));
    }
    intent.putStringArrayListExtra("list", datas);
    // Result code 100, not RESULT_OK, so a caller checking for RESULT_OK will not match it.
    setResult(100, intent);
    finish();
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    // Row handling lives in the adapter, which also keeps track of what getSelectedItems returns.
    callBack.onAreaItemClick(position, view);
  }

  public interface AreaItemClick{
    void onAreaItemClick(int position, View view);
  }

  @Override public void getAreaSuccess(String response) {
    Log.e("getAreaSuccess",response+"=s");
    try {
      JSONObject jsonObject = new JSONObject(response);
      String state = jsonObject.optString("state");
      // "data" is read as a string and parsed again as an array, and each element string goes
      // through Gson; a "failed" or unknown state adds nothing.
      switch (state){
        case "success":
          String data = jsonObject.optString("data");
          JSONArray jsonArray = new JSONArray(data);
          for (int i = 0; i <jsonArray.length() ; i++) {
            String string = jsonArray.getString(i);
            Gson gson = new Gson();
            AreaEnity areaEnity = gson.fromJson(string,AreaEnity.class);
            listString.add(areaEnity);
            adapter.notifyDataSetChanged();
          }
          // The confirm button appears only after at least one area has been added.
          if (listString.size() > 0) {
            sure.setVisibility(View.VISIBLE);
          }
          break;
        case "failed":
          break;
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override public void getAreaFail() {

  }
}
