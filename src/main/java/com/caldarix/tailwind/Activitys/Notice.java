/*
 * Lists system messages for the logged-in driver. The driver id is read from the JSON saved under
 * "msg" in the "loginMessage" preferences, and ReturnUtils.getSystemMsg fetches the messages,
 * calling back into this activity. Parsed items are added to a list that the adapter shares, and a
 * tap opens the order details screen chosen by the item's order type. A failed request or an empty
 * result shows a placeholder image instead.
 */
package com.caldarix.tailwind.Activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.caldarix.tailwind.Adapter.NoticeListAdapter;
import com.caldarix.tailwind.InterNet.ReturnUtils;
import com.caldarix.tailwind.R;
import com.caldarix.tailwind.enity.DriverMessage;
import com.caldarix.tailwind.enity.MessageEnity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//系统消息页
public class Notice extends AppCompatActivity implements AdapterView.OnItemClickListener, ReturnUtils.GetSystemMsg {
    /**
     * The adapter is built over this same list, so items added here appear once the adapter is
     * notified.
     */
    private List<MessageEnity> listItems = new ArrayList<>();
    private ListView listView;
    private NoticeListAdapter adapter;
    private ImageView noticeBack;
    private ImageView notice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ChangeStatus.initBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        //初始化ui
        initView();
        //适配器
        setListAdapter();
        //获取数据
        initData();
    }

    //获取数据
    private void initData() {
        // The id comes from the driver data saved at login, so this page needs an earlier
        // successful login.
        ReturnUtils.getSystemMsg(getID(), this);
    }

    //适配器
    private void setListAdapter() {
        adapter = new NoticeListAdapter(this, listItems);
        listView.setAdapter(adapter);
    }


    //初始化ui
    private void initView() {
        listView = (ListView) findViewById(R.id.notice_list);
        listView.setOnItemClickListener(this);
        noticeBack = (ImageView) findViewById(R.id.noticeBack);
        noticeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        notice= (ImageView) findViewById(R.id.system_notice);
    }


    //监听
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Order types 0, 1 and 4 open FastOrderDetails with tag 2 and the message id. Types 2 and
        // 3 open CityOrderDetails with an orderType equal to the type and isEnd 1. Every case
        // passes the order number as "num".
        MessageEnity messageEnity = listItems.get(position);
        Log.e("orderNumber", messageEnity.getOrdernumber() + messageEnity.getId());
        Intent intent = null;
        switch (messageEnity.getOrdertype()) {
            case 0://快车
            case 1:
            case 4:
                intent = new Intent(Notice.this, FastOrderDetails.class);
                intent.putExtra("tag", 2);
                intent.putExtra("num", messageEnity.getOrdernumber());
                intent.putExtra("id", messageEnity.getId());
                break;
            case 2:
                intent = new Intent(this, CityOrderDetails.class);
                intent.putExtra("orderType", 2);
                intent.putExtra("isEnd", 1);
                intent.putExtra("num", messageEnity.getOrdernumber());
                break;
            case 3:
                intent = new Intent(this, CityOrderDetails.class);
                intent.putExtra("orderType", 3);
                intent.putExtra("isEnd", 1);
                intent.putExtra("num", messageEnity.getOrdernumber());
                break;

        }
        startActivity(intent);
    }

    //获取司机id
    private int getID() {
        SharedPreferences sharedPreferences = getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
        String msg = sharedPreferences.getString("msg", "");
        Gson gson = new Gson();
        DriverMessage driverMessage = gson.fromJson(msg, DriverMessage.class);
        return driverMessage.getId();
    }

    //返回数据
    @Override
    public void getSystemMsgSuccess(String s) {
        Log.e("getmsg", "s" + s);
        try {
            JSONObject jsonObject = new JSONObject(s);
            String state = jsonObject.optString("state");
            switch (state){
                case "success":
                    String data = jsonObject.optString("data");
                    // The "data" string is parsed again as a JSON array, and each element becomes
                    // one MessageEnity.
                    JSONArray jsonArray = new JSONArray(data);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Gson gson = new Gson();

                            MessageEnity messageEnity = gson.fromJson(jsonArray.getString(i), MessageEnity.class);
                            listItems.add(messageEnity);
                            // The adapter is notified after every single item, so the list
                            // refreshes once per message.
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                       // A successful but empty list shows the "no messages" image. A "fail"
                       // state, a parse error or a failed request shows the "no network" image.
                       showNotice(2);
                    }
                    break;
                case "fail":
                    showNotice(1);
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
            showNotice(1);
        }
    }

    @Override
    public void getSystemMsgFail() {
    showNotice(1);
    }

    //显示遮罩
    public void showNotice(int num) {
        switch (num){
            case 1:
                notice.setImageResource(R.drawable.no_net);
                break;
            case 2:
                notice.setImageResource(R.drawable.no_msg);
                break;

        }

        notice.setVisibility(View.VISIBLE);
    }
    //隐藏遮罩
    public void hideNotice(){
        // Hiding it leaves the list under it visible again.
        notice.setVisibility(View.GONE);
    }
}
