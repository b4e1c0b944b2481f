/*
 * Shows a list backed by ActiveListAdapter and closes on the back tap.
 */
package com.caldarix.tailwind.Activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.caldarix.tailwind.Adapter.ActiveListAdapter;
import com.caldarix.tailwind.R;

import java.util.ArrayList;

public class ActiveActivity extends AppCompatActivity {

  private ListView list;
  ActiveListAdapter adapter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_active);
    list = findViewById(R.id.active_list);
    setAdapter();
  }

  private void setAdapter() {
    // The adapter gets a new empty list that this activity keeps no reference to, so the list
    // starts empty and nothing here fills it.
    adapter = new ActiveListAdapter(this,new ArrayList<>());
    list.setAdapter(adapter);
  }

  //返回键
  public void activeClick(View view) {
    finish();
  }
}
