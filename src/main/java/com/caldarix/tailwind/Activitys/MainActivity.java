/*
 * On create, reads the driver from the login JSON, shows name and portrait, and requests the
 * unfinished orders with the driver id and token. The reply refills the orders list that
 * OrderAdapter reads. Each resume checks GPS and the network and offers the matching settings
 * screen through SystemStatusDialog, whose buttons come back to cancel and sure. Order rows start
 * CancelOrder for a result; a result of 1 reloads the list and PersonCenter's 100 redraws the
 * driver. A "fail" reply mentioning "限制操作" shows the token notice, then opens login in a fresh
 * task.
 */
package com.caldarix.tailwind.Activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldarix.tailwind.CustomView.SystemStatusDialog;
import com.caldarix.tailwind.CustomView.TextDialog;
import com.caldarix.tailwind.InterNet.CheckSystemStatus;
import com.caldarix.tailwind.InterNet.ReturnUtils;
import com.caldarix.tailwind.MyUtils.UrlUtils;
import com.caldarix.tailwind.R;
import com.caldarix.tailwind.enity.DriverMessage;
import com.caldarix.tailwind.enity.FirstOrderEnity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen after login: the driver, one entry for each screen nothing else opens, and the
 * driver's accepted, unfinished orders, each with a cancel.
 */
public class MainActivity extends AppCompatActivity implements ReturnUtils.GetNoEndOrder,
        SystemStatusDialog.SystemDialogClick {
    private ImageView portrait;
    private TextView name, empty;
    /**
     * Set by showDriver, which onCreate calls before initData, because initData needs the driver
     * id.
     */
    private DriverMessage driver;
    /**
     * Cleared and refilled in place, since OrderAdapter reads this same list object.
     */
    private List<FirstOrderEnity> orders = new ArrayList<>();
    private OrderAdapter adapter = new OrderAdapter();
    private AlertDialog tokenDialog, systemDialog;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only showTextDialog posts to this handler, so each message closes the token notice.
            tokenDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ChangeStatus.initBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        portrait = findViewById(R.id.main_portrait);
        name = findViewById(R.id.main_name);
        empty = findViewById(R.id.main_empty);
        ListView list = findViewById(R.id.main_list);
        // While orders is empty the list shows this view, whose text changes once the first reply
        // or failure arrives.
        list.setEmptyView(empty);
        list.setAdapter(adapter);
        showDriver();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GPS is asked for first; the network on a later resume once GPS is on.
        if (systemDialog == null || !systemDialog.isShowing()) {
            if (!CheckSystemStatus.gpsIsOpen(this)) {
                systemDialog = SystemStatusDialog.showSystemDialog(this, systemDialog, 1);
            } else if (!CheckSystemStatus.interNetIsOpen(this)) {
                systemDialog = SystemStatusDialog.showSystemDialog(this, systemDialog, 2);
            }
        }
    }

    private void showDriver() {
        driver = new Gson().fromJson(getSharedPreferences("loginMessage", MODE_PRIVATE).getString("msg", ""),
                DriverMessage.class);
        name.setText(driver.getCarName());
        if (driver.getHeadPicture() != null) {
            // Backslashes in the stored path become slashes before it is appended to
            // UrlUtils.HTTPIP. For example, "head\a.jpg" loads HTTPIP + "head/a.jpg". With no
            // picture the portrait keeps its layout image.
            Picasso.with(this).load(UrlUtils.HTTPIP + driver.getHeadPicture().replace('\\', '/'))
                    .into(portrait);
        }
    }

    private void initData() {
        ReturnUtils.getNoEndOrder(driver.getId(),
                getSharedPreferences("loginMessage", MODE_PRIVATE).getString("token", ""), this);
    }

    public void mainClick(View v) {
        Class<?> screen;
        switch (v.getId()) {
            case R.id.main_person:
                // Only PersonCenter and CancelOrder are started for a result. onActivityResult
                // checks only the result code, not the request codes 1 and 2.
                startActivityForResult(new Intent(this, PersonCenter.class), 1);
                return;
            case R.id.main_fast: screen = FastOrderMessageActivity.class; break;
            case R.id.main_city: screen = CityOrderMessage.class; break;
            case R.id.main_self: screen = ReceiveOrderBySelf.class; break;
            case R.id.main_notice: screen = AllNotice.class; break;
            case R.id.main_bank: screen = AddBankCard.class; break;
            case R.id.main_qr: screen = QrCodeActivity.class; break;
            case R.id.main_active: screen = ActiveActivity.class; break;
            case R.id.main_cancel_account: screen = CancelAccount.class; break;
            case R.id.main_setting: screen = Setting.class; break;
            // Ids not listed start nothing.
            default: return;
        }
        startActivity(new Intent(this, screen));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PersonCenter answers 100 after a new portrait; CancelOrder answers 1 whatever its state.
        if (resultCode == 100) {
            showDriver();
        } else if (resultCode == 1) {
            initData();
        }
    }

    private void cancelOrder(FirstOrderEnity order) {
        int type = order.getOrder_type();
        Intent intent = new Intent(this, CancelOrder.class);
        intent.putExtra("orderNumber", order.getOrder_number());
        // CancelOrder's types: 1 fast (order types 0, 1, 4), 2 intercity carpool, 3 intercity charter.
        intent.putExtra("type", type == 2 || type == 3 ? type : 1);
        intent.putExtra("clientId", order.getClient_id());
        intent.putExtra("activity", "main");
        startActivityForResult(intent, 2);
    }

    @Override
    public void getNoEndOrderSuccess(String s) {
        try {
            JSONObject object = new JSONObject(s);
            switch (object.optString("state")) {
                case "success":
                    // On success the list is replaced even when data is empty, and the empty view
                    // then reports that there are no unfinished orders.
                    orders.clear();
                    JSONArray array = new JSONArray(object.optString("data"));
                    for (int i = 0; i < array.length(); i++) {
                        orders.add(new Gson().fromJson(array.getString(i), FirstOrderEnity.class));
                    }
                    adapter.notifyDataSetChanged();
                    empty.setText("暂无未完成的订单");
                    break;
                case "fail":
                    // A "fail" without that phrase, or any other state, leaves the list and the
                    // empty text unchanged.
                    if (object.optString("msg").contains("限制操作")) {
                        showTextDialog();
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getNoEndOrderFail() {
        // The orders already loaded stay listed; only the empty view's text changes.
        empty.setText("网络请求失败");
    }

    /**
     * Shows the token notice; when it closes 2000 ms later the login screen starts in a new task.
     */
    private void showTextDialog() {
        tokenDialog = TextDialog.toast(this, tokenDialog);
        tokenDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SharedPreferences.Editor edit = getSharedPreferences("loginMessage", MODE_PRIVATE).edit();
                edit.putString("loginAgain", "true");
                edit.putString("setting", "true");
                edit.commit();
                startActivity(new Intent(MainActivity.this, LoginActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        handler.sendEmptyMessageDelayed(700, 2000);
    }

    @Override
    public void cancel(int state) {
        systemDialog.dismiss();
    }

    @Override
    public void sure(int state) {
        systemDialog.dismiss();
        // State 1 is the GPS prompt from onResume and opens location settings; any other state
        // opens wireless settings.
        startActivity(new Intent(state == 1 ? Settings.ACTION_LOCATION_SOURCE_SETTINGS
                : Settings.ACTION_WIRELESS_SETTINGS));
    }

    class OrderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and the cancel listener is replaced on each bind, so a reused row
            // cancels the order now at its position.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.main_order_item, parent, false);
            }
            final FirstOrderEnity order = orders.get(position);
            int type = order.getOrder_type();
            ((TextView) convertView.findViewById(R.id.main_item_type)).setText(
                    (type == 2 ? "城际拼车" : type == 3 ? "城际包车" : "快车") + "  " + order.getOrder_number());
            ((TextView) convertView.findViewById(R.id.main_item_start)).setText("出发地：" + order.getStartAddress());
            ((TextView) convertView.findViewById(R.id.main_item_end)).setText("目的地：" + order.getEndAddress());
            convertView.findViewById(R.id.main_item_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelOrder(order);
                }
            });
            return convertView;
        }
    }
}
