/*
 * Drives turn-by-turn navigation for one driver order and reports its progress. Order data and the
 * now/start/end coordinates come from the intent bundle "latlon", which chooses the first route
 * and layout. The navigation callbacks then run in order: onInitNaviSuccess plans the route from
 * sList to eList, onCalculateRouteSuccess starts guidance, and onNaviInfoUpdate publishes progress
 * over MQTT through the main-thread handler at most once every 3 seconds. Order status changes go
 * through ReturnUtils, and the replies come back to naviOrderSuccess, which reads orderTag. After
 * the pickup is confirmed, a one-shot location fix calls secondGuide, which plans the second leg
 * to the destination.
 */
package com.caldarix.tailwind.Navi;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.google.gson.Gson;
import com.caldarix.tailwind.Activitys.ChangeStatus;
import com.caldarix.tailwind.Activitys.LoginActivity;
import com.caldarix.tailwind.CustomView.MyDialog;
import com.caldarix.tailwind.CustomView.TextDialog;
import com.caldarix.tailwind.InterNet.ReturnUtils;
import com.caldarix.tailwind.R;
import com.caldarix.tailwind.enity.DriverMessage;
import com.caldarix.tailwind.enity.FastSubscribeOrderMessage;
import com.caldarix.tailwind.MyUtils.UrlUtils;

import java.math.BigDecimal;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the NaviChangeFastOrder callbacks: ReturnUtils answers each status request made here
 * through naviOrderSuccess or naviOrderError.
 */
public class NaviInActivity extends BaseActivity implements ReturnUtils.NaviChangeFastOrder {
    private TextView mile_all;
    private TextView lost_mile;
    private TextView lost_time;
    private String moneyText, addressText, destinationText;
    private TextView money, waitTime;
    private TextView address, destination;
    private LinearLayout waitTimeCount;
    private RelativeLayout receivedPassengers;
    private LinearLayout arrivedLayout;
    private TextView arrived;
    /**
     * When true, the next progress update records allMile as the start distance of the leg, and
     * the handler writes the total-distance label once; both reset afterwards.
     */
    private boolean isChangeMileAll = true;
    /**
     * Throttle flag: true while a delayed message 100 is pending, so at most one progress publish
     * is queued at a time.
     */
    private boolean isSend = false;
    /**
     * Leg counter: 1 while heading to the first target, 2 after secondGuide switches to the
     * destination leg.
     */
    private int naviNum = 1;
    /**
     * state comes from the bundle and selects the first route and layout: 8 shows the wait timer,
     * 9 and 12 route to end, 11 routes to start.
     */
    private int clientid, state, type;
    private String ordernumber, nowState;
    /**
     * Gates progress reporting in onNaviInfoUpdate; cleared on arrival or a successful status
     * change, set again when a new route is planned.
     */
    private boolean isSendMqt = true;
    /**
     * True only from secondGuide until the first progress update of the new route, which clears it
     * and re-arms isChangeMileAll.
     */
    private boolean isSecondNavi = false;
    private double latitude = 0;
    private double longtitude = 0;
    /**
     * Distance in metres sent with the arrival request; finishOrder overwrites it with changeMile
     * unless a reroute already accumulated it.
     */
    private int mile = 0;
    /**
     * allMile is the remaining distance at the first update of a leg; changeMile is the distance
     * covered, derived from it in onNaviInfoUpdate.
     */
    private int allMile, changeMile;
    private boolean isChangeRoute = false;
    /**
     * Latest known position, fed by onLocationChange and the one-shot location client; it is the
     * start of the second leg and the coordinate sent over MQTT.
     */
    private NaviLatLng nowLocation;
    private NaviLatLng now, start, end;
    private AMapLocationClientOption mLocationOption;
    private AMapLocationListener mLocationListener;
    private AMapLocationClient mLocationClient;
    private FastSubscribeOrderMessage orderMessage;
    private AlertDialog dialog1;
    private AlertDialog dialog;
    private String lostTime;
    private String lostMile;
    private CountDownTimer timer;
    private boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ChangeStatus.initBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initView must run before initLatlon, because initLatlon writes into the views and
        // toggles the layouts; initMapLocation only builds the location client and does not start
        // it.
        initMapLocation();//初始化定位
        initView();
        initLatlon();
        initTTs();
        initNavi();
        //开启mqtt
        mqttServer();


        options = new AMapNaviViewOptions();
        options.setLayoutVisible(false);//设置导航界面UI是否显示,默认显示
        options.setLockMapDelayed(3000);
        options.setCrossDisplayShow(false);
        options.setReCalculateRouteForYaw(true);
        options.setScreenAlwaysBright(true);
        options.setRouteListButtonShow(false);
        options.setTrafficBarEnabled(false);

        Resources res = getResources();
        Bitmap bt = BitmapFactory.decodeResource(res, R.drawable.car);
        // The car marker is scaled to 25 by 50 pixels, and the start and end markers to 50 by 50.
        bt = Bitmap.createScaledBitmap(bt, 25, 50, false);
        options.setCarBitmap(bt);

        Bitmap s = BitmapFactory.decodeResource(res, R.drawable.amap_start);
        s = Bitmap.createScaledBitmap(s, 50, 50, false);
        options.setStartPointBitmap(s);

        Bitmap e = BitmapFactory.decodeResource(res, R.drawable.amap_end);
        e = Bitmap.createScaledBitmap(e, 50, 50, false);
        options.setEndPointBitmap(e);


        options.setTilt(0);//设置导航界面地图倾斜角度
        options.setAutoChangeZoom(true);
        options.setCompassEnabled(false);//设置是否显示指南针

        Bitmap h = BitmapFactory.decodeResource(res, R.drawable.amap_end);
        // Shrunk to a single pixel so the corner buttons draw nothing visible.
        h = Bitmap.createScaledBitmap(h, 1, 1, false);

        options.setFourCornersBitmap(h);//禁用四个角的超级按钮

        mAMapNaviView = (AMapNaviView) findViewById(R.id.aMapNaviView);
        mAMapNaviView.onCreate(savedInstanceState);
        //这里是给view设置监听，不是设置路线规划的监听
        mAMapNaviView.setAMapNaviViewListener(this);
        mAMapNaviView.setViewOptions(options);//设置导航界面UI

    }

    protected AMapNaviViewOptions options;
    /**
     * Created on the main thread, so every case runs there, including work posted from MQTT
     * callback threads. The codes are: 500 connected, 100 progress, 200/300/800 dismiss a dialog,
     * 600 reset the exit flag, 400 incoming message, 700 close after completion.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 500:
                    //链接服务器成功，订阅服务器消息的主题
                    try {
                        subcribeAccept();
                    } catch (MqttException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 100:
                    // Cleared first so the next navigation update may schedule another progress
                    // message.
                    isSend = false;
                    if (client.isConnected()) {
                        try {
                            // Publishes to the same topic that pushTopic returns; the payload
                            // comes from initMqttMessage and uses the remaining time and distance
                            // stored by the last update.
                            client.publish("accecptopic/" + getID(), initMqttMessage());
                        } catch (MqttException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The total-distance label is written only once per leg, while the remaining
                    // distance and time are refreshed on every message.
                    if (isChangeMileAll) {
                        mile_all.setText(msg.getData().getString("allMile"));
                        isChangeMileAll = false;
                    }
                    lost_mile.setText(msg.getData().getString("lost_mile"));
                    lost_time.setText(msg.getData().getString("time"));
                    break;
                case 200://对话框消失
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                case 300://对话框消失
                    if (dialog1 != null) {
                        dialog1.dismiss();
                    }
                    break;
                case 600://重置退出点击状态
                    isExit = false;
                    break;
                case 400:
                    //处理快单消息
                    handleFastOrder(msg);
                    break;
                case 800:
                    if (tokenDialog != null) {
                        tokenDialog.dismiss();
                    }
                    break;
                case 700:
                    if (!NaviInActivity.this.isFinishing()) {
                        String data = (String) msg.obj;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Runs 3 seconds after an order completes (status 10); the check above
                        // skips it if the activity is already finishing.
                        finish();
                        if (aMapNavi != null) {
                            aMapNavi.stopNavi();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Which status request is outstanding, 9 for picked up or 10 for arrived, so naviOrderSuccess
     * can read the reply.
     */
    private int orderTag;

    /**
     * The bundle "latlon" must exist, and now, start and end must be "latitude,longitude" strings;
     * for example "30.5,114.3" gives latitude 30.5 and longitude 114.3. A missing or malformed
     * value throws here.
     */
    private void initLatlon() {
        Bundle bundle = getIntent().getBundleExtra("latlon");
        String n = bundle.getString("now");
        String s = bundle.getString("start");
        String e = bundle.getString("end");

        String[] n1 = n.split(",");
        String[] s1 = s.split(",");
        String[] e1 = e.split(",");
        ordernumber = bundle.getString("ordernumber");
        clientid = bundle.getInt("clientid");
        type = bundle.getInt("type");
        // Defaults to 0, which matches no case, so no route is added and onInitNaviSuccess plans
        // nothing; state 8 also adds no route.
        state = bundle.getInt("state", 0);

        destinationText = bundle.getString("destination");
        addressText = bundle.getString("address");
        moneyText = bundle.getString("money");

        address.setText("出发地:" + addressText);
        destination.setText("目的地:" + destinationText);
        if (moneyText != null) {
            money.setText(moneyText + "元");
        }

        now = new NaviLatLng(Double.parseDouble(n1[0]), Double.parseDouble(n1[1]));
        start = new NaviLatLng(Double.parseDouble(s1[0]), Double.parseDouble(s1[1]));
        end = new NaviLatLng(Double.parseDouble(e1[0]), Double.parseDouble(e1[1]));

        switch (state) {
            case 8:
                startTimer();
                break;
            case 9:
                receivedPassengers.setVisibility(View.GONE);
                arrivedLayout.setVisibility(View.VISIBLE);
                // State 9: the passenger is already aboard, so the route runs from the current
                // position to the destination, and the arrival button replaces the pickup panel.
                sList.add(now);
                eList.add(end);
                break;
            case 11:
                sList.add(now);
                // State 11: the route runs from the current position to the pickup point, with the
                // pickup panel left visible.
                eList.add(start);
                break;
            case 12:
                sList.add(now);
                eList.add(end);
                receivedPassengers.setVisibility(View.GONE);
                arrivedLayout.setVisibility(View.VISIBLE);
                address.setVisibility(View.GONE);
                destination.setVisibility(View.GONE);
                // State 12 leaves only a button labelled as exiting navigation; naviClick then
                // finishes directly without reporting to the server.
                arrived.setText("退出导航");
                break;
            default:
                break;
        }


    }


    private void initView() {
        mile_all = (TextView) findViewById(R.id.navi_all_mail);
        lost_mile = (TextView) findViewById(R.id.lost_mileText1);
        lost_time = (TextView) findViewById(R.id.lost_time2);
        money = (TextView) findViewById(R.id.navi_money);
        waitTime = (TextView) findViewById(R.id.wait_time);
        waitTimeCount = (LinearLayout) findViewById(R.id.waitTime_count);
        receivedPassengers = (RelativeLayout) findViewById(R.id.receivedPassengers);
        arrived = (TextView) findViewById(R.id.arrivedDestination_text);
        arrivedLayout = (LinearLayout) findViewById(R.id.arrivedDestination);
        address = (TextView) findViewById(R.id.navi_address);
        destination = (TextView) findViewById(R.id.navi_destination);
    }

    /**
     * Dispatches taps by view id. Each server call sets orderTag first, so the reply is read
     * correctly.
     */
    public void naviClick(View view) {
        switch (view.getId()) {
            case R.id.navi_Back:
                // Back does not leave the screen while an order is active; it only shows a dialog
                // that auto-dismisses.
                showDialog("请先完成当前订单",0);
                break;
            case R.id.arrivedDestination_text:
                Log.e("navi_received", "到达目的地点击");
                //当state==12的时候，则可以直接退出activity
                if (state == 12) {
                    finish();
                } else {
                    //掉接口uploading。告诉服务器我到达了目的地
                    finishOrder(10);
                }
                break;
            case R.id.navi_call:
                callPhone();
                break;
            case R.id.navi_received:
                waitTimeCount.setVisibility(View.GONE);
                Log.e("navi_received", "接到乘客点击");
                // Status 9 reports the pickup; on success, naviOrderSuccess starts the location
                // fix that leads to secondGuide.
                handleOrder(9);
                break;
        }
    }

    /**
     * Chooses the distance to report. With no reroute and outside the start window of leg 2, mile
     * becomes changeMile. Example: in leg 2 with allMile 5000 and 1200 m remaining, changeMile is
     * 3800, so 3800 is sent.
     */
    private void finishOrder(int i) {
        orderTag = i;
        if (!isChangeRoute && !isSecondNavi) {
            mile = changeMile;
        }
        Log.e("mile", "======" + mile + "id:" + i);
        ReturnUtils.arrived(clientid, i + "", getID(), ordernumber, mile, getToken(), this);
    }

    /**
     * Reads and parses the stored login record on each call; it requires that a login record has
     * been saved under "msg" in "loginMessage".
     */
    private int getID() {
        SharedPreferences sharedPreferences = getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("msg", "");
        Gson gs = new Gson();
        DriverMessage message = gs.fromJson(json, DriverMessage.class);
        return message.getId();
    }

    //乘客已接到点击；服务器掉接口
    public void handleOrder(int i) {
        orderTag = i;
        // The reply arrives asynchronously through naviOrderSuccess, because this activity is
        // passed as the callback.
        ReturnUtils.updateDriverOrderState(clientid, i + "", getID(), ordernumber, getToken(), this);
    }

    /**
     * Switches to the destination leg. It stops guidance, replaces both route lists with
     * nowLocation to end and re-plans, calling onInitNaviSuccess directly. The location listener
     * sets nowLocation just before calling this method, so the start point is present.
     */
    private void secondGuide() {
        isSendMqt = true;
        naviNum = 2;
        isSecondNavi = true;
        nowState = "received";
        aMapNavi.stopNavi();
        eList.clear();
        sList.clear();
        sList.add(nowLocation);
        eList.add(end);
        onInitNaviSuccess();
    }

    private void callPhone() {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:00000000000"));
        call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(call);
    }

    //导航初始化成功的回调函数
    @Override
    public void onInitNaviSuccess() {
        try {
            aMapNavi.strategyConvert(false, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (sList.size() > 0 && eList.size() > 0) {
            aMapNavi.calculateDriveRoute(sList, eList, mWayPointList, 0);
        }
    }

    //路线规划成功的回调函数
    @Override
    public void onCalculateRouteSuccess() {
        // Progress reporting resumes with each newly planned route, including reroutes and the
        // second leg.
        Log.e("routeCalculate", "路径规划成功");
        isSendMqt = true;
        //当路线规划成功的时候开始导航
        aMapNavi.startNavi(1);
    }

    /**
     * Expects data to be a JSON object string; fields it lacks become empty strings through
     * optString.
     */
    private void finishSendMqtt(String apply_over, String data) throws JSONException {
        JSONObject object = new JSONObject(data);
        MqttMessage message = new MqttMessage();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", apply_over);
        jsonObject.put("orderNumber", object.optString("ordernumber"));
        jsonObject.put("traveltime", object.optString("traveltime"));
        jsonObject.put("totalmoney", object.optString("totalmoney"));
        jsonObject.put("orderdate", object.optString("orderdate"));
        message.setQos(0);
        message.setRetained(true);
        message.setPayload(jsonObject.toString().getBytes());
    }

    //再次规划
    @Override
    public void onReCalculateRouteForYaw() {
        super.onReCalculateRouteForYaw();
        Log.e("onReCalculate", "重新规划路线");
        sendMqttMessage("NoMatchNaviPath");
        if (isSecondNavi) {
            mile = mile + changeMile;
            isChangeRoute = true;
        }

    }

    //导航更新数据
    //第一段路程与后一段路程的选择
    @Override
    public void onNaviInfoUpdate(final NaviInfo naviInfo) {
        Log.e("onNaviInfoUpdate", "DISTANCE:" + naviInfo.getPathRetainDistance() + "getCurStepRetainDistance--" + naviInfo.getCurStepRetainDistance() + "getPathRetainTime--" + naviInfo.getPathRetainTime() + "getCurStepRetainTime--" + naviInfo.getCurStepRetainTime() + "getNextRoadName--" + naviInfo.getNextRoadName() + "getServiceAreaDistance--" + naviInfo.getServiceAreaDistance() + "getDirection--" + naviInfo.getDirection() + "getCurStep--" + naviInfo.getCurStep());
        if (isSecondNavi) {
            isSecondNavi = false;
            isChangeMileAll = true;
        }
        // The isSend throttle keeps to one pending publish; updates arriving within the 3-second
        // delay are dropped.
        if (isSendMqt && !isSend) {
            //把更新的数据发送给服务器
            isSend = true;
            Message msg = new Message();
            Bundle bundle = new Bundle();
            // The remaining distance is rounded half-up to one decimal: 12345 m becomes 12.345,
            // then 12.3 km. For time, 754 s becomes 12.566…, then 12.6 minutes.
            BigDecimal bd1 = new BigDecimal(naviInfo.getPathRetainDistance() / 1000.0);
            bd1 = bd1.setScale(1, BigDecimal.ROUND_HALF_UP);
            BigDecimal bd2 = new BigDecimal(naviInfo.getPathRetainDistance() / 1000.0);
            bd2 = bd2.setScale(1, BigDecimal.ROUND_HALF_UP);
            BigDecimal bd3 = new BigDecimal((double) naviInfo.getPathRetainTime() / 60);
            bd3 = bd3.setScale(1, BigDecimal.ROUND_HALF_UP);
            // The raw values are kept as strings for the reTime and reMelie fields of the next
            // MQTT payload.
            lostTime = naviInfo.getPathRetainTime() + "";
            lostMile = naviInfo.getPathRetainDistance() + "";

            if (isChangeMileAll) {
                allMile = naviInfo.getPathRetainDistance();
            }
            // In leg 2, changeMile is the distance covered since the leg began: allMile 8000 with
            // 5000 remaining gives 3000. In leg 1 it is the whole planned distance.
            if (naviNum == 2) {
                if (allMile > naviInfo.getPathRetainDistance()) {

                }
                changeMile = allMile - naviInfo.getPathRetainDistance();
            } else {
                changeMile = allMile;
            }
            // Below 1000 m the distance shows as whole metres; at 1000 m or more it shows as
            // kilometres with one decimal.
            if (naviInfo.getPathRetainDistance() < 1000) {
                bundle.putString("allMile", naviInfo.getPathRetainDistance() + "米");
            } else {
                bundle.putString("allMile", bd1 + "千米");
            }
            if (naviInfo.getPathRetainDistance() < 1000) {
                bundle.putString("lost_mile", naviInfo.getPathRetainDistance() + "米");
            } else {

                bundle.putString("lost_mile", bd2 + "千米");
            }
            // Below 60 seconds the time shows as seconds; otherwise it shows as minutes with one
            // decimal.
            if (naviInfo.getPathRetainTime() < 60) {
                bundle.putString("time", naviInfo.getPathRetainTime() + "秒");
            } else {
                bundle.putString("time", bd3 + "分钟");
            }
            Log.e("-----", bd1 + "bd2=" + bd2 + "bd3=" + bd3);

            msg.what = 100;
            msg.setData(bundle);
            // The 3-second delay, plus the isSend flag that the handler clears, spaces publishes
            // about 3 seconds apart.
            handler.sendMessageDelayed(msg, 3000);
        }
    }

    /**
     * Restarts a 5-minute wait countdown that ticks each second; a running timer is cancelled
     * first so only one drives the label.
     */
    public void startTimer() {
        waitTimeCount.setVisibility(View.VISIBLE);
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(300000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                waitTime.setClickable(false);
                // Example: 245000 ms left gives 245 s, that is 4 minutes and 5 seconds, shown as
                // "04:05". The fixed leading "0" holds because the minutes never exceed 5.
                long surplus = (millisUntilFinished / 1000) % 60;
                if (surplus >= 10) {
                    waitTime.setText("0" + (millisUntilFinished / 1000) / 60 + ":" + surplus);
                } else {
                    waitTime.setText("0" + (millisUntilFinished / 1000) / 60 + ":0" + surplus);
                }
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the panel is hidden instead of showing "00:00".
                waitTimeCount.setVisibility(View.GONE);
            }
        };
        timer.start();
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        Log.e("onLocationChange", aMapNaviLocation.getCoord().getLatitude() + "" + aMapNaviLocation.getCoord().getLongitude());
        if (nowLocation == null) {
            nowLocation = new NaviLatLng(aMapNaviLocation.getCoord().getLatitude(), aMapNaviLocation.getCoord().getLongitude());
        } else {
            nowLocation.setLatitude(aMapNaviLocation.getCoord().getLatitude());
            nowLocation.setLongitude(aMapNaviLocation.getCoord().getLongitude());
        }
    }

    @Override
    public void naviOrderSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String msg;
            switch (orderTag) {
                case 9:
                    switch (jsonObject.optString("state")) {
                        case "success":
                            // Pickup confirmed: reporting stops, the arrival button appears, and a
                            // single location fix is requested, whose listener plans the second
                            // leg.
                            isSendMqt = false;
                            receivedPassengers.setVisibility(View.GONE);
                            arrivedLayout.setVisibility(View.VISIBLE);
                            startLocation();
                            break;
                        case "fail":
                            msg = jsonObject.optString("msg");
                            if (msg != null && !msg.equals("")) {
                                // When the server says the operation is restricted, showTextDialog
                                // shows a notice whose dismissal sends the driver to log in again.
                                if (msg.contains("限制操作")) {
                                    //操作被限制时弹出提示，随后重新登录
                                    showTextDialog();
                                }
                            }
                            break;
                    }
                    break;
                case 10:
                    switch (jsonObject.optString("state")) {
                        case "success":
                            isSendMqt = false;
                            // The dialog auto-dismisses after 3 seconds, and the delayed message
                            // 700 closes the screen and stops guidance at the same delay.
                            showDialog("订单已完成，3秒后回到主界面",1);
                            String data = jsonObject.optString("data");
                            Message msg1 = new Message();
                            msg1.obj = data;
                            msg1.what = 700;
                            handler.sendMessageDelayed(msg1, 3000);
                            break;
                        case "fail":
                            msg = jsonObject.optString("msg");
                            if (msg != null && !msg.equals("")) {
                                if (msg.contains("限制操作")) {
                                    //操作被限制时弹出提示，随后重新登录
                                    showTextDialog();
                                }
                            }
                            break;
                    }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void naviOrderError() {
        // Called when the status request fails at the network level; the order state stays as it
        // was, so the driver can tap again.
        showDialog("请检查您的网络",0);
    }

    @Override
    public void onArriveDestination() {
        isSendMqt = false;
        switch (type) {
            default:
                break;
            case 0:
            case 1:
            case 4:
                switch (naviNum) {
                    default:
                        break;
                    case 1:
                        startTimer();
                        break;
                    case 2:
                        changeMile = allMile;
                        break;
                }
                break;
        }
    }

    private void sendMqttMessage(String noMatchNaviPath) {
        if (client != null) {
            try {
                // Retained, so the broker keeps this as the last message on the topic for later
                // subscribers.
                client.publish("client/" + clientid, doMqttMessage(noMatchNaviPath));
            } catch (MqttException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showDialog(String content,int kind) {
        // MyDialog.toast receives the previous dialog and a kind value and returns the dialog to
        // keep; message 200 dismisses it 3 seconds later.
        dialog= MyDialog.toast(content, this,dialog,kind);
        handler.sendEmptyMessageDelayed(200, 3000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PackageManager packageManager = this.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
        boolean isHome = false;
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_LAUNCHER);
                home.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
                startActivitySafely(home);
                isHome = true;

            } else {

                isHome = super.onKeyDown(keyCode, event);
            }

        } else {
            isHome = super.onKeyDown(keyCode, event);
        }
        return isHome;
    }

    void startActivitySafely(Intent intent) {
        // NEW_TASK is needed to launch the home activity into its own task; launch failures are
        // logged and ignored.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private String clientId;
    private MqttClient client;
    private String url = UrlUtils.MQTT;
    private MqttConnectOptions mqttOptions;

    /**
     * Uses a random client id, in-memory persistence, a clean session, a 20-second connect timeout
     * and a 3-second keep-alive. The callbacks run on the MQTT library's threads, so they only
     * post to the handler: 500 on connect, 400 with the payload under "s".
     */
    public void mqttServer() {
        clientId = MqttClient.generateClientId();
        Log.e("naviMqtt", "" + clientId);
        try {
            client = new MqttClient(url, clientId, new MemoryPersistence());
            mqttOptions = new MqttConnectOptions();
            mqttOptions.setCleanSession(true);
            mqttOptions.setConnectionTimeout(20);
            mqttOptions.setKeepAliveInterval(3);
            mqttOptions.setUserName("admin");
            mqttOptions.setPassword("YOUR_MQTT_PASSWORD".toCharArray());

            client.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean b, String s) {
                    Log.e("naviMqtt", "mqtt链接完成");
                    handler.sendEmptyMessage(500);
                }

                @Override
                public void connectionLost(Throwable throwable) {
                    Log.e("naviMqtt", "mqtt连接断开，重新连接");
                    // Reconnects synchronously inside the callback; completion is again reported
                    // through connectComplete and message 500, which subscribes again.
                    try {
                        if (client != null && options != null)
                            client.connect(mqttOptions);
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void messageArrived(final String s, final MqttMessage mqttMessage) throws Exception {
                    String s1 = new String(mqttMessage.getPayload());
                    Log.e("naviMqtt", "mqtt接受到消息s1" + s1 + "startaddress=");
                    Message message = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putString("s", s1);
                    message.setData(bundle);
                    message.what = 400;
                    handler.sendMessage(message);

                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
                    Log.e("naviMqtt", "mqtt发送消息成功");
                }
            });

            connectMqtt();

        } catch (MqttException e) {
            e.printStackTrace();
        }
    }


    /**
     * MqttClient.connect blocks until it connects or times out, so it runs on a new thread; on the
     * Android main thread, network I/O would throw.
     */
    public void connectMqtt() {
        if (client != null && mqttOptions != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        client.connect(mqttOptions);
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (clientId != null) {
            try {
                if (client.isConnected()) {
                    client.disconnect();
                }
                client.close();
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
        if (timer != null) {
            timer.cancel();
        }
        mLocationClient.onDestroy();
        aMapNavi.destroy();
    }

    /**
     * Subscribes to "pushtopic/<driver id>"; messages on it reach messageArrived and then
     * handleFastOrder.
     */
    private void subcribeAccept() throws JSONException, MqttException {
        Log.e("naviMqtt", "订阅接受服务器消息的topic");
        if (client.isConnected()) {
            String topic = acceptTopic();
            client.subscribe(topic);
        }
    }

    public String acceptTopic() {
        return "pushtopic/" + getID();
    }

    //订阅发送消息给服务器的topic方法
    private void subcribePublish() throws MqttException, JSONException {
        Log.e("naviMqtt", "订阅发送消息给服务器的topic");
        final String topic = "client/" + clientid;
        final MqttMessage msg = initMqttMessage();
        if (client.isConnected()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        client.publish(topic, msg);
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    private MqttMessage msg;

    /**
     * Reuses one MqttMessage, clearing its payload before each build. The coordinates fall back to
     * the intent's "now" point until a fix arrives. Before the first navigation update, lostTime
     * and lostMile are null, and org.json's put with null leaves those keys out.
     */
    private MqttMessage initMqttMessage() throws JSONException {
        if (msg == null) {
            msg = new MqttMessage();
        } else {
            msg.clearPayload();
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("driverid", getID());
        if (nowLocation != null) {
            jsonObject.put("longitude", nowLocation.getLongitude() + "");
            jsonObject.put("latitude", nowLocation.getLatitude() + "");
        } else {
            jsonObject.put("longitude", now.getLongitude() + "");
            jsonObject.put("latitude", now.getLatitude() + "");
        }
        jsonObject.put("type", "navigationing");
        jsonObject.put("reTime", lostTime);
        jsonObject.put("reMelie", lostMile);
        Log.e("mqttMessage", "MSG=" + jsonObject.toString());
        msg.setPayload(jsonObject.toString().getBytes());
        msg.setQos(0);
        // QoS 0 and not retained: progress is sent at most once and not kept by the broker.
        msg.setRetained(false);
        return msg;
    }

    //重新规划路线时发送的mqtt消息
    private MqttMessage doMqttMessage(String type) throws JSONException {
        MqttMessage message = new MqttMessage();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", type);
        jsonObject.put("ordernumber", ordernumber);
        message.setQos(0);
        message.setRetained(true);
        message.setPayload(jsonObject.toString().getBytes());
        return message;
    }

    /**
     * The same topic that message 100 publishes progress to.
     */
    public String pushTopic() {
        return "accecptopic/" + getID();
    }

    /**
     * Runs on the main thread through message 400. The payload must be JSON; otherwise it is
     * logged and ignored. Only "cancelorder" acts, and "sendorder" is accepted but ignored.
     */
    private void handleFastOrder(Message msg) {
        String s = msg.getData().getString("s");
        try {
            JSONObject jsonObject = new JSONObject(s);
            if (jsonObject.optString("type", "") != null) {
                Log.e("type", jsonObject.optString("type") + "");
                switch (jsonObject.optString("type")) {
                    case "sendorder":

                        break;
                    case "cancelorder":
                        //乘客取消订单
                        dialog1 = MyDialog.toast("乘客已取消订单", this, dialog1,0);
                        // The dismiss listener does the leaving: message 300 dismisses the dialog
                        // after 3 seconds, which finishes the screen and stops guidance.
                        dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                //提示取消订单后返回
                                finish();
                                if (aMapNavi != null) {
                                    aMapNavi.stopNavi();
                                }
                            }
                        });
                        handler.sendEmptyMessageDelayed(300, 3000);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the location listener, options and client once each, and does not start them;
     * startLocation runs only after the pickup is confirmed.
     */
    private void initMapLocation() {
        if (mLocationListener == null) {
            mLocationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    if (aMapLocation != null) {
                        if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                            latitude = aMapLocation.getLatitude();
                            longtitude = aMapLocation.getLongitude();
                            // Each successful fix replaces nowLocation and then plans the second
                            // leg, and with once-location mode, each start yields a single fix.
                            nowLocation=new NaviLatLng(latitude,longtitude);
                            secondGuide();
                            Log.e("AmapSuccess",aMapLocation.getAddress()+aMapLocation.getCity());
                        } else {
                            Log.e("AmapError","location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                        }
                    }
                }
            };
        }
        if (mLocationOption == null) {
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // One fix per startLocation call, in Hight_Accuracy mode, with address lookup on and
            // mock locations disallowed.
            mLocationOption.setOnceLocation(true);
            mLocationOption.setNeedAddress(true);
            mLocationOption.setWifiActiveScan(false);
            mLocationOption.setMockEnable(false);
            mLocationOption.setLocationCacheEnable(true);
        }
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(getApplicationContext());
            mLocationClient.setLocationListener(mLocationListener);
            mLocationClient.setLocationOption(mLocationOption);
        }
    }

    public void startLocation() {
        mLocationClient.startLocation();
    }

    @Override
    public Resources getResources() {
        return getBaseContext().getResources();
    }

    private AlertDialog tokenDialog;

    /**
     * Builds the dialog once with a listener that opens the login screen on dismissal; later calls
     * show it again. Message 800 dismisses it after 2 seconds, which triggers that listener.
     */
    public void showTextDialog() {
        if (tokenDialog == null) {
            tokenDialog = TextDialog.toast(this, tokenDialog);
            tokenDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    goLogin();
                }
            });
        } else {
            tokenDialog.show();
        }
        handler.sendEmptyMessageDelayed(800, 2000);
    }

    private String getToken() {
        SharedPreferences sharedPreferences = getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
        // Returns an empty token when none is stored; the status requests then send it as is.
        return sharedPreferences.getString("token", "");
    }

    public void goLogin() {
        SharedPreferences sp = getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // commit writes synchronously, so both flags are stored before the login screen starts;
        // CLEAR_TOP removes the activities above an existing login screen.
        edit.putString("loginAgain", "true");
        edit.putString("setting", "true");
        edit.commit();
        Intent intent = new Intent(NaviInActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
