/*
 * Shows the details of one fast order, looked up by the order number passed in the launching
 * intent. The activity hands itself to ReturnUtils as the lookup callback, so the reply arrives in
 * findOrderSuccessful or findOrderError. On success, the order's fields are written into labelled
 * text views. The intent's tag picks which pay icon is shown and whether the cancel button and
 * departure time appear. The content stays transparent until a successful reply has been
 * displayed, and tapping the no-network notice runs the lookup again.
 */
package com.caldarix.tailwind.Activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldarix.tailwind.InterNet.ReturnUtils;
import com.caldarix.tailwind.MyUtils.UrlUtils;
import com.caldarix.tailwind.R;
import com.caldarix.tailwind.enity.DriverMessage;
import com.caldarix.tailwind.enity.FastDetails;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class FastOrderDetails extends AppCompatActivity implements ReturnUtils.FindFastOrderById {
    private CircleImageView img;
    private TextView name;
    private TextView phoneNum, date, address, destination, money, orderState, orderId, moveTime;
    private int id;
    private int tag; //标识跳转到这个页面的订单的类型
    /**
     * Order number from the intent; it keys both the lookup and the cancel screen, and is null if
     * the extra is missing.
     */
    private String num;
    private ImageView payStatus;//支付状态
    private Button button, doneOrder;
    private LinearLayout refresh, order_details;

    private ImageView no_net;
    private FrameLayout parent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_order_details);
        initView();
    }

    private void initView() {
        parent = (FrameLayout) findViewById(R.id.parent);
        // Keeps the half-built screen invisible until findOrderSuccessful has filled it and set
        // the alpha back to 1.
        parent.setAlpha(0);
        img = (CircleImageView) findViewById(R.id.cancel_fast_order_image);
        name = (TextView) findViewById(R.id.cancel_fast_order_name);
        phoneNum = (TextView) findViewById(R.id.cancel_fast_order_phone);
        date = (TextView) findViewById(R.id.fast_order_date);
        address = (TextView) findViewById(R.id.fast_order_address);
        destination = (TextView) findViewById(R.id.fast_order_destination);
        money = (TextView) findViewById(R.id.fast_order_price);
        orderState = (TextView) findViewById(R.id.orderState);
        orderId = (TextView) findViewById(R.id.fast_order_id);
        payStatus = (ImageView) findViewById(R.id.fast_payStatus);

        moveTime = (TextView) findViewById(R.id.fast_order_moveTime);
        button = (Button) findViewById(R.id.cancelFastOrder);

        order_details = (LinearLayout) findViewById(R.id.order_details);

        no_net = (ImageView) findViewById(R.id.fastDetails_notice);
        refresh = (LinearLayout) findViewById(R.id.fastDetails_refresh);

        Intent intent = getIntent();
        // Both int extras fall back to -1 when absent, and -1 matches no case in
        // findOrderSuccessful.
        tag = intent.getIntExtra("tag", -1);
        num = intent.getStringExtra("num");
        id = intent.getIntExtra("id", -1);
        Log.e("tag", "tag==" + tag + "num==" + num + "id==" + id);
        initData();
    }

    private void initData() {
        // Asynchronous lookup; this activity is the callback, so nothing here waits for the
        // result.
        ReturnUtils.findFastOrderByNum(num, this);
    }

    /**
     * Settled, paid order: there is no departure time and no cancel action, only the paid icon.
     */
    private void showEndPay() {
        moveTime.setVisibility(View.GONE);
        button.setVisibility(View.GONE);
        payStatus.setImageResource(R.drawable.ispay);
    }

    private void showEndNoPay() {
        moveTime.setVisibility(View.GONE);
        button.setVisibility(View.GONE);
        payStatus.setImageResource(R.drawable.no_pay1);

    }

    /**
     * Order not yet settled: the cancel button and departure time are shown, and the icon is the
     * paid one.
     */
    private void showPrevious() {
        button.setVisibility(View.VISIBLE);
        moveTime.setVisibility(View.VISIBLE);
        payStatus.setImageResource(R.drawable.ispay);
    }

    public void fastOrderDetailsClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_fast_order_back:
                finish();
                break;
            case R.id.fastDetails_notice:
                // The notice is hidden before refetching, so a second failure shows it again
                // through findOrderError.
                no_net.setVisibility(View.GONE);
                initData();
                break;
            case R.id.fast_call:
                // The view reads "联系电话：" and the number; the dialer takes the number alone.
                Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum.getText().toString().replace("联系电话：", "")));
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
                break;
            case R.id.cancelFastOrder:
                // Hands the order number to the cancel screen, with type 1 and the "fast" marker
                // telling it which kind of order it is.
                Intent intent = new Intent(FastOrderDetails.this, CancelOrder.class);
                intent.putExtra("orderNumber", num);
                intent.putExtra("type", 1);
                intent.putExtra("activity", "fast");
                startActivity(intent);
                break;
        }
    }


    private int getID() {
        SharedPreferences pref = getSharedPreferences("loginMessage", MODE_PRIVATE);
        String msgJson = pref.getString("msg", "");
        Gson gson = new Gson();
        return gson.fromJson(msgJson, DriverMessage.class).getId();
    }


    @Override
    public void findOrderSuccessful(String s) {
        Log.e("findOrderSuccessful", s + "num" + num);
        // Only a JSONException is routed to findOrderError; a reply whose state is not "success"
        // changes no view at all.
        try {
            JSONObject object = new JSONObject(s);
            // The state is trimmed first, so " success " still counts as success.
            if (object.optString("state").trim().equals("success")) {
                Gson gson = new Gson();
                FastDetails data = gson.fromJson(object.optString("data"), FastDetails.class);
                // If the data field is missing or empty, Gson yields null and the screen stays
                // transparent.
                if (data != null) {
                    // Order states 2 and 3 both read as cancelled; any other state leaves the
                    // status text from the layout.
                    switch (data.getOrder_state()) {
                        case 2:
                        case 3:
                            orderState.setText("订单详情：已取消");
                            break;
                    }
                    // Any tag other than 1, 2 or 3, such as the -1 default, fills no fields, yet
                    // the screen below is still revealed with layout defaults.
                    switch (tag) {
                        case 1://已支付订单
                            showPrevious();
                            setPreviousText(data);
                            break;
                        case 2:
                            showEndPay();
                            setEndPayText(data);
                            break;
                        case 3:
                            showEndNoPay();
                            setEndNoPayTex(data);
                            break;
                    }
                    // Reveals the content only after the fields are set, so the user never sees
                    // placeholder values.
                    parent.setAlpha(1);
                    refresh.setVisibility(View.GONE);
                    order_details.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            findOrderError();
        }
    }

    /**
     * Fills the fields for a settled order that is still unpaid; each text is a label prefix
     * joined to the raw value, and a price of 25 ends with "25元".
     */
    private void setEndNoPayTex(FastDetails data) {
        // The head picture is a relative path joined to the server address; with none, the view keeps
        // its layout image.
        if (data.getHead_picture() != null) {
            Picasso.with(FastOrderDetails.this).load(UrlUtils.HTTPIP + data.getHead_picture()).into(img);
        }
        name.setText("用户名：" + data.getNickname());
        phoneNum.setText("联系电话：" + data.getPhone());
        address.setText("出发地：" + data.getStartAddress());
        destination.setText("目的地：" + data.getEndAddress());
        date.setText("订单产生日期：" + data.getOrder_date());
        money.setText("订单价格：" + data.getTotal_money() + "元");
        orderId.setText("订单号：" + data.getOrderNumber());
    }

    /**
     * Fills the same fields as the unpaid case, for a settled order that has been paid.
     */
    private void setEndPayText(FastDetails data) {
        if (data.getHead_picture() != null) {
            Picasso.with(FastOrderDetails.this).load(UrlUtils.HTTPIP + data.getHead_picture()).into(img);
        }
        name.setText("用户名：" + data.getNickname());
        phoneNum.setText("联系电话：" + data.getPhone());
        address.setText("出发地：" + data.getStartAddress());
        destination.setText("目的地：" + data.getEndAddress());
        date.setText("订单产生日期：" + data.getOrder_date());
        money.setText("订单价格：" + data.getTotal_money() + "元");
        orderId.setText("订单号：" + data.getOrderNumber());
    }

    /**
     * The only filler that also writes the departure time, matching showPrevious, which makes that
     * view visible.
     */
    private void setPreviousText(FastDetails data) {
        if (data.getHead_picture() != null) {
            Picasso.with(FastOrderDetails.this).load(UrlUtils.HTTPIP + data.getHead_picture()).into(img);
        }
        name.setText("用户名：" + data.getNickname());
        phoneNum.setText("联系电话：" + data.getPhone());
        address.setText("出发地：" + data.getStartAddress());
        destination.setText("目的地：" + data.getEndAddress());
        date.setText("订单产生日期：" + data.getOrder_date());
        money.setText("订单价格：" + data.getTotal_money() + "元");
        orderId.setText("订单号：" + data.getOrderNumber());
        // Concatenation writes "null" after the label if the server gave no leave date.
        moveTime.setText("出发时间：" + data.getLeave_date());

    }

    /**
     * Failure path for the lookup and for unparsable replies: it shows the notice that retries
     * when tapped, and hides the details and the refresh layout.
     */
    @Override
    public void findOrderError() {
        no_net.setVisibility(View.VISIBLE);
        order_details.setVisibility(View.GONE);
        refresh.setVisibility(View.GONE);
    }
}
