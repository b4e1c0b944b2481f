/*
 * Binds the views, creates a one-shot high-accuracy location client and asks ReturnUtils for the
 * order details. showOrder fills the views from the reply and keeps the order for the cancel
 * intent. Finishing runs as a chain: the finish tap starts a location fix, its listener sends the
 * position to finishJudge, and only a success there sends finishCity with the stored driver id and
 * token. Each failure shows a short dialog that the handler closes after 2000 ms. A finish reply
 * whose message contains "限制操作" instead shows the token notice, then reopens login.
 */
package com.caldarix.tailwind.Activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.caldarix.tailwind.Adapter.CityContactsAdapter;
import com.caldarix.tailwind.CustomView.MyDialog;
import com.caldarix.tailwind.CustomView.TextDialog;
import com.caldarix.tailwind.InterNet.ReturnUtils;
import com.caldarix.tailwind.R;
import com.caldarix.tailwind.enity.CityOrderDetailEnity;
import com.caldarix.tailwind.enity.DriverMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One intercity order, loaded by the "num" extra. On the driver's own order that is neither
 * finished nor cancelled it offers cancel and finishing the trip, which first checks the distance
 * to the destination.
 */
public class CityOrderDetails extends AppCompatActivity implements ReturnUtils.GetCityOrderDetails,
        ReturnUtils.FinishJudge, ReturnUtils.FinishCity, CityContactsAdapter.ContactsCall {
    private TextView number, state, start, end, date, seats, money, name, phone;
    private View actions;
    /**
     * Defaults to 2 when the intent has no "orderType". 3 shows charter wording and any other
     * value carpool wording, and the value is passed to CancelOrder as its type.
     */
    private int orderType;
    private String num;
    /**
     * Null until the first successful detail reply. The cancel action reads its client id.
     */
    private CityOrderDetailEnity order;
    /**
     * MyDialog.toast gets back the previous dialog each time, so one field holds the current
     * message dialog.
     */
    private AlertDialog dialog, tokenDialog;
    private AMapLocationClient mLocationClient;

    /**
     * 400 closes the message dialog, 700 the token notice.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            (msg.what == 400 ? dialog : tokenDialog).dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ChangeStatus.initBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_order_details);
        number = findViewById(R.id.city_details_number);
        state = findViewById(R.id.city_details_state);
        start = findViewById(R.id.city_details_start);
        end = findViewById(R.id.city_details_end);
        date = findViewById(R.id.city_details_date);
        seats = findViewById(R.id.city_details_seats);
        money = findViewById(R.id.city_details_money);
        name = findViewById(R.id.city_details_name);
        phone = findViewById(R.id.city_details_phone);
        actions = findViewById(R.id.city_details_actions);
        ((ListView) findViewById(R.id.city_details_contacts)).setAdapter(new CityContactsAdapter(this));
        orderType = getIntent().getIntExtra("orderType", 2);
        num = getIntent().getStringExtra("num");
        // Must run before any finish tap, since that tap calls startLocation on mLocationClient.
        initMapLocation();
        initData();
    }

    private void initData() {
        ReturnUtils.getCityOrderDetails(num, this);
    }

    private void showOrder(CityOrderDetailEnity o) {
        order = o;
        // order_state 2 and 3 are cancelled (as for fast orders), 10 finished.
        int s = o.getOrder_state();
        // For example, state 3 gives over = true and the cancelled label. State 10 gives the
        // finished label. State 1 gives the unfinished label and, for the driver's own order,
        // visible actions.
        boolean over = s == 2 || s == 3 || s == 10;
        number.setText("订单号：" + o.getOrder_number());
        state.setText((orderType == 3 ? "城际包车：" : "城际拼车：") + (s == 10 ? "已完成" : over ? "已取消" : "未完成"));
        start.setText("出发地：" + o.getStartAddress());
        end.setText("目的地：" + o.getEndAddress());
        date.setText("出发时间：" + o.getLeave_date());
        seats.setText("乘车人数：" + o.getRide_number() + "人");
        money.setText("订单金额：" + o.getTotal_money() + "元");
        name.setText("乘客：" + o.getNickname());
        phone.setText("联系电话：" + o.getPhone());
        // getID parses the login JSON again on each call. The actions show only when the order's
        // driver_id equals that id.
        actions.setVisibility(o.getDriver_id() == getID() && !over ? View.VISIBLE : View.GONE);
    }

    public void cityDetailsClick(View v) {
        switch (v.getId()) {
            case R.id.city_details_back:
                finish();
                break;
            case R.id.city_details_cancel:
                Intent intent = new Intent(this, CancelOrder.class);
                intent.putExtra("orderNumber", num);
                intent.putExtra("type", orderType);
                // The order's client id goes with the order number and type, and "activity" tells
                // CancelOrder it was opened from the city screen.
                intent.putExtra("clientId", order.getClient_id());
                intent.putExtra("activity", "city");
                startActivity(intent);
                break;
            // The one-shot location fix answers in the listener, which asks for the distance check.
            case R.id.city_details_finish:
                mLocationClient.startLocation();
                break;
        }
    }

    private void initMapLocation() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // With once-location set, each startLocation gives one callback, so one finish tap sends
        // at most one distance check.
        option.setOnceLocation(true);
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Any error code other than success shows the location failure message and sends
                // nothing.
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    ReturnUtils.finishJudge(num, aMapLocation.getLatitude(), aMapLocation.getLongitude(),
                            CityOrderDetails.this);
                } else {
                    showDialog("获取定位信息失败，请检查网络", 0);
                }
            }
        });
        mLocationClient.setLocationOption(option);
    }

    private int getID() {
        String msg = getSharedPreferences("loginMessage", MODE_PRIVATE).getString("msg", "");
        return new Gson().fromJson(msg, DriverMessage.class).getId();
    }

    private void showDialog(String text, int status) {
        // Status is 1 only after a finished order and 0 for every failure here. Each call posts
        // its own 400 message, so quick repeated calls queue several dismissals of whichever
        // dialog is current.
        dialog = MyDialog.toast(text, this, dialog, status);
        handler.sendEmptyMessageDelayed(400, 2000);
    }

    @Override
    public void getCityOrderDetailsSuccess(String s) {
        try {
            JSONObject object = new JSONObject(s);
            if (object.optString("state").equals("success")) {
                CityOrderDetailEnity o = new Gson().fromJson(object.optString("data"), CityOrderDetailEnity.class);
                // A missing "data" reaches Gson as an empty string, which yields null, so the
                // views stay as they were.
                if (o != null) {
                    showOrder(o);
                }
            } else {
                showDialog(object.optString("msg"), 0);
            }
        } catch (JSONException e) {
            // Malformed JSON only prints a stack trace; the screen and its actions are unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public void getCityOrderDetailsFail() {
        showDialog("网络请求失败", 0);
    }

    @Override
    public void finishJudgeSuccess(String s) {
        try {
            JSONObject object = new JSONObject(s);
            if (object.optString("state").equals("success")) {
                // Only a passed distance check leads to the actual finish request. The token is
                // read fresh and is "" if none is stored.
                ReturnUtils.finishCity(num, getID(),
                        getSharedPreferences("loginMessage", MODE_PRIVATE).getString("token", ""), this);
            } else {
                showDialog(object.optString("msg"), 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finishJudgeFail() {
        showDialog("网络请求失败", 0);
    }

    @Override
    public void finishCitySuccess(String s) {
        try {
            JSONObject object = new JSONObject(s);
            String msg = object.optString("msg");
            if (object.optString("state").equals("success")) {
                // An empty server message falls back to the default text. The actions are hidden
                // at once, and the details are reloaded so the state line shows finished.
                showDialog(msg.equals("") ? "订单已完成" : msg, 1);
                actions.setVisibility(View.GONE);
                initData();
            } else if (msg.contains("限制操作")) {
                showTextDialog();
            } else {
                showDialog(msg, 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finishCityFail() {
        showDialog("网络请求失败", 0);
    }

    @Override
    public void call(String phoneNum) {
        // Called by CityContactsAdapter. ACTION_DIAL only opens the dialer with the number filled
        // in; it does not place the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum)));
    }

    /**
     * Shows the token notice; when it closes 2000 ms later the login screen starts in a new task.
     */
    private void showTextDialog() {
        tokenDialog = TextDialog.toast(this, tokenDialog);
        tokenDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                SharedPreferences.Editor edit = getSharedPreferences("loginMessage", MODE_PRIVATE).edit();
                edit.putString("loginAgain", "true");
                edit.putString("setting", "true");
                // commit writes synchronously, so both flags are stored before LoginActivity
                // starts.
                edit.commit();
                // CLEAR_TASK with NEW_TASK removes this screen and everything below it from the
                // back stack.
                startActivity(new Intent(CityOrderDetails.this, LoginActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        handler.sendEmptyMessageDelayed(700, 2000);
    }
}
