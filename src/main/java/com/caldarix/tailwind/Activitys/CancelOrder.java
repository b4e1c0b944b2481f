/*
 * Lets a driver cancel an order, taking a reason and, when the server asks for it, a compensation
 * payment first. On confirm, the order type picks the server call: quick-ride orders ask whether
 * the order is overdue, and intercity orders ask for the fine. Either answer can open a hint
 * dialog, then a pay-way popup, then a WeChat or Alipay payment. Payment results arrive as
 * messages to one shared Handler, which then sends the cancel request. The success callback of
 * that request shows a dialog whose dismissal closes the page and either reports back or opens the
 * next screen.
 */
package com.caldarix.tailwind.Activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.caldarix.tailwind.CustomView.MyDialog;
import com.caldarix.tailwind.CustomView.PayWayPopupWindow;
import com.caldarix.tailwind.InterNet.ReturnUtils;
import com.caldarix.tailwind.MyUtils.PayResult;
import com.caldarix.tailwind.MyUtils.WxPayUtils;
import com.caldarix.tailwind.R;
import com.caldarix.tailwind.enity.DriverMessage;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 取消订单界面
* */
public class CancelOrder extends AppCompatActivity implements ReturnUtils.JudgeTimeOut ,ReturnUtils.CancelFastOrder,ReturnUtils.GetAlipayInfo,ReturnUtils.CancelCity,ReturnUtils.GetCancelMoney {

    private EditText text;
    private Button cancel;
    private String orderNumber;//订单号
    private String reason;//取消原因
    /**
     * Picks the server call on confirm and the flag sent to the intercity endpoints: type 2 sends
     * 1 and type 3 sends 0. A missing extra gives 0, which matches no case, so confirm then does
     * nothing.
     */
    private int type;//订单种类 1.快车 2.城际拼车 3.城际包车
    /**
     * Expected to be "main", "fast" or "city"; it decides what back and the success dialog do with
     * the page.
     */
    private String activityType;
    /**
     * Amount handed to both payment paths; each confirm branch sets it before its request, so it
     * is set before any payment can start.
     */
    private String money;
    /**
     * Is -1 when the Intent carries none, and is passed unchanged to every cancel request.
     */
    private int clientId;
    private PayWayPopupWindow payWay;
    /**
     * Toast-like dialog reused by showDialog and closed by message 100.
     */
    private AlertDialog dialog;
    /**
     * Built lazily; while it is non-null, showSuccessDialog reuses it with whatever dismiss
     * listener it last had.
     */
    private AlertDialog successDialog;
    private MyApp myApp;
    private boolean isExit=false;
    private boolean fastIsCancelSuccess=false;
    private boolean cityIsCancelSuccess=false;
    /**
     * App Indexing API
     */
    private GoogleApiClient client;
    /**
     * Created on the main thread, so messages posted from the payment thread or by the application
     * are handled there. Message 100 closes the toast dialog, 200 closes the success dialog, 300
     * carries the Alipay result map and 400 carries the WeChat result in arg1.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 100:
                    dialog.dismiss();
                    break;
                case 200:
                    successDialog.dismiss();
                    break;
                case 300://支付宝支付回调
                    // msg.obj is the map returned by PayTask.payV2 in startAlipay.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    Log.e("PayResult", resultStatus+"222222222222"+payResult.getResult());
                    switch (resultStatus){
                        case "9000": //订单支付成功

                            showSuccessDialog();
                            isExit=true;
                            // Replaces the listener set in showSuccessDialog, so this first dialog
                            // only confirms the payment. Dismissing it, for instance by a tap
                            // outside, is what sends the cancel request for the order's type.
                            successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Dropped, so the success dialog shown once the cancel is confirmed
                                    // is built anew, with the listener that closes the page.
                                    successDialog=null;
                                    switch (type) {
                                        case 1://快车
                                            ReturnUtils.cancelOrder(orderNumber, getID(), clientId, reason, CancelOrder.this);
                                            break;
                                        case 2://城际拼车
                                            ReturnUtils.cancelCityOrder(orderNumber, getID(), clientId, reason, 1, CancelOrder.this);
                                            break;
                                        case 3://城际包车
                                            ReturnUtils.cancelCityOrder(orderNumber, getID(), clientId, reason, 0, CancelOrder.this);
                                            break;
                                    }
                                }
                            });
                            break;
                        case "8000"://处理中
                            showDialog("正在处理中",1);
                            break;
                        default://支付失败
                            showDialog("支付失败",0);
                            break;
                    }
                    break;
                case 400://微信支付回调
                    switch (msg.arg1){
                        // Unlike the Alipay path, a WeChat success sends the cancel request at
                        // once, with no interim dialog.
                        case 0://支付成功
                            Log.e("handler","微信支付0");
                            switch (type) {
                                case 1://快车
                                    ReturnUtils.cancelOrder(orderNumber, getID(), clientId, reason, CancelOrder.this);
                                    break;
                                case 2://城际拼车
                                    ReturnUtils.cancelCityOrder(orderNumber, getID(), clientId, reason, 1, CancelOrder.this);
                                    break;
                                case 3://城际包车
                                    ReturnUtils.cancelCityOrder(orderNumber, getID(), clientId, reason, 0, CancelOrder.this);
                                    break;
                            }
                            break;
                        case -1://支付失败
                            showDialog("支付失败,请重试",0);
                            break;
                        case -2://支付取消
                            showDialog("支付已取消",0);
                            break;
                    }

                    break;
            }
        }
    };
    /**
     * Given to the pay-way popup; the popup is dismissed after any click, even one on a view that
     * is neither payment choice.
     */
    public View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.wx://微信支付
                    // The WeChat outcome does not return from this call; it reaches the handler as
                    // message 400 through the application.
                    WxPayUtils wxPay=new WxPayUtils(CancelOrder.this,money,orderNumber);
                    wxPay.pay();//调微信支付
                    break;
                case R.id.alipay://支付宝
                    // Only fetches the order info for Alipay; the payment itself starts in
                    // getInfoSuccess.
                    ReturnUtils.getAlipayInfo(orderNumber,money,CancelOrder.this);
                    break;
            }
            payWay.dismiss();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_order);
        initView();
        myApp= (MyApp) getApplication();
        // Registers this page's handler with the application so the WeChat result reaches it;
        // onDestroy removes it again.
        myApp.setWXMyHandler(handler);
        // App Indexing API
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }
    private void initView(){
        text= (EditText) findViewById(R.id.cancel_text);
        cancel= (Button) findViewById(R.id.cancelOrder_sure);
        // orderNumber may be null, in which case confirm does nothing beyond reading the reason.
        orderNumber=getIntent().getStringExtra("orderNumber");
        type=getIntent().getIntExtra("type",0);
        clientId=getIntent().getIntExtra("clientId",-1);
        Log.e("clientId",""+clientId);
        activityType=getIntent().getStringExtra("activity");
    }
    public void cancelOrderClick(View v){
        switch (v.getId()){
            case R.id.cancel_order_back://退出
                // Back from the main screen reports result code 1 with state -2, the same answer
                // given when the server says the order was already cancelled. Back from either
                // list just closes the page.
                switch (activityType){
                    case "main":
                        Intent intent = new Intent();
                        intent.putExtra("state", -2);
                        setResult(1, intent);
                        finish();
                        break;
                    case "fast"://从快车列表
                        finish();
                        break;
                    case "city"://从城际列表
                        finish();
                        break;
                }
                break;
            case R.id.cancelOrder_sure://确定取消
                reason=text.getText().toString();
                // Only an empty reason stops here; text made of spaces passes.
                if(reason.equals("")){
                    showDialog("请填写取消原因",0);
                    isExit=false;
                }else {
                    // Every branch sets money before its request, because a later payment reads
                    // it.
                    if (orderNumber != null) {
                        switch (type) {
                            case 1://快车
                                money="0.01";
                                // Asks whether the order is past the free-cancel window; the
                                // answer arrives in judgeTimeOutSuccess.
                                ReturnUtils.judge(orderNumber, this);
                                break;
                            case 2://城际拼车,获取取消需要赔偿的金额
                                money="0.01";
                                // The second argument is 1 for carpool here and 0 for charter
                                // below; the fine arrives in getCancelMoneySuccess.
                                ReturnUtils.getCancelMoney(orderNumber,1,this);

                                break;
                            case 3://城际包车
                                money="0.01";
                                ReturnUtils.getCancelMoney(orderNumber,0,this);
                                break;
                        }
                    }
                    break;
                }
                break;
        }
    }
    private void showDialog(String text,int status){
        // MyDialog receives the current dialog and returns the one to keep; message 100, sent one
        // second later, closes it.
        dialog = MyDialog.toast(text, CancelOrder.this, dialog, status);
        handler.sendEmptyMessageDelayed(100,1000);
    }
    /*
* 取消成功，自动关闭页面
* */
    private void showSuccessDialog(){
        // The dialog is built only when the field is null, so the listener below applies only to a
        // dialog this call creates. The Alipay path nulls the field so that a fresh one is built
        // after the cancel succeeds.
        if(successDialog==null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog);
            View view = getLayoutInflater().inflate(R.layout.order_cancel_success, null);
            AutoUtils.autoSize(view);
            builder.setView(view);
            successDialog = builder.create();
            successDialog.setCanceledOnTouchOutside(true);
            successDialog.getWindow().setDimAmount(0.2f);
            // Dismissal always finishes the page. For "main" it first sets result code 1 with
            // state 1; for the lists it opens the matching order screen.
            successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    switch (activityType) {
                        case "main"://从主界面跳过来
                            Intent mainIntent = new Intent();
                            mainIntent.putExtra("state", 1);
                            setResult(1, mainIntent);
                            break;
                        case "fast"://从快车列表
                            Intent fastIntent = new Intent(CancelOrder.this, FastOrderMessageActivity.class);
                            startActivity(fastIntent);
                            break;
                        case "city":
                            Intent cityIntent=new Intent(CancelOrder.this,CityOrderMessage.class);
                            startActivity(cityIntent);
                            break;
                    }
                    finish();
                }
            });
        }
        // Avoids calling show on a dialog that is already on screen.
        if(!successDialog.isShowing()){
            successDialog.show();
        }

    }

    /*
    *
    * 取消订单需要支付赔偿金的提示框
    * */
    private void initShowHintDialog(String text,int state){
        // The quick-ride overdue check passes state 1 and the intercity fine passes 2; both lead
        // to the pay-way popup, and any other value just closes the dialog.
        AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.Dialog);
        View v= getLayoutInflater().inflate(R.layout.order_cancel_hint,null);
        AutoUtils.autoSize(v);
        TextView textView= (TextView) v.findViewById(R.id.moneyNum);
        TextView cancelTv= (TextView) v.findViewById(R.id.payProtocol);
        // The protocol link opens Contract with type "cancel" while the hint stays open.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(CancelOrder.this,Contract.class);
                Bundle b1=new Bundle();
                b1.putString("type","cancel");
                intent.putExtras(b1);
                startActivity(intent);
            }
        });
        Button cancel= (Button) v.findViewById(R.id.hint_cancel);
        Button sure= (Button) v.findViewById(R.id.hint_sure);
        builder.setView(v);
        final AlertDialog dialog=builder.create();
        textView.setText(text);
        dialog.getWindow().setDimAmount(0.2f);
        // Taps outside do not close it, so the driver must pick cancel or confirm.
        dialog.setCanceledOnTouchOutside(false);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (state){
                    case 1:
                        showPayWay();
                        break;
                    case 2://取消城际拼车
                    case 3://取消城际包车
                        showPayWay();
                        break;
                }

            }
        });
    dialog.show();
    }

    private void showPayWay(){
        // The popup is created once and reused; the freshly inflated layout only serves as the
        // parent view given to showAtLocation for bottom placement.
        if(payWay==null){
            payWay=new PayWayPopupWindow(this,clickListener);
        }
        View v= getLayoutInflater().inflate(R.layout.payway,null);
        payWay.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }
    @Override
    public void judgeTimeOutSuccess(String response) {
        try {
            JSONObject object=new JSONObject(response);
            // Any state other than success or fail, or a fail without the already-cancelled
            // phrase, leaves the page unchanged and shows nothing. A parse error is only printed.
            String state=object.optString("state");
            switch (state){
                case "success":
                    if(object.optString("msg").contains("没有")){//不用付钱，直接取消
                        ReturnUtils.cancelOrder(orderNumber, getID(), clientId, reason, CancelOrder.this);
                    }else {//超过5分钟了，需要付5块钱
                        /*如果订单超过5分钟，需要支付5块钱赔偿金*/
                        initShowHintDialog("由于订单时间超过5分钟您需支付赔偿金5元", 1);
                    }
                    break;
                case "fail":
                    if(object.optString("msg").contains("此单已经被取消")){
                        Intent intent = new Intent();
                        intent.putExtra("state", -2);
                        setResult(1, intent);
                        finish();
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void judgeTimeOutFail() {
        showDialog("网络访问失败",0);
    }
    private int getID(){//获取司机id
        // Reads the logged-in driver, stored as JSON under "msg" in the "loginMessage"
        // preferences, and returns its id. It is read anew for each cancel request.
        SharedPreferences sp=getSharedPreferences("loginMessage", Context.MODE_PRIVATE );
        String msg=sp.getString("msg","");
        Gson gson=new Gson();
        DriverMessage driver=gson.fromJson(msg,DriverMessage.class);
        return driver.getId();
    }

    /*
    * 取消快车成功回调
    * */
    @Override
    public void cancelFastOrderSuccess(String response) {
        Log.e("cancelFastOrderSuccess",response+"'");
        try {
            JSONObject object=new JSONObject(response);
            String state=object.optString("state");
            switch (state){
                case "success":
                    // Shows the closing success dialog and dismisses it three seconds later
                    // through message 200; that dismissal finishes the page.
                    showSuccessDialog();
                    handler.sendEmptyMessageDelayed(200,3000);
                    break;
                case "fail":
                    // On failure the server's own msg is shown.
                    showDialog(object.optString("msg"),0);
                    isExit=false;
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancelFastOrderError() {
        showDialog("网络访问失败,请检查网络连接",0);
        isExit=false;

    }

    @Override
    public void getInfoSuccess(String response) {
        Log.e("alipay","alipay"+response);
        try {
            JSONObject object=new JSONObject(response);
            // data holds the order string, which is passed unchanged to PayTask.
            String orderInfo=object.optString("data");
            startAlipay(orderInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void startAlipay(final String orderInfo) throws JSONException {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(CancelOrder.this);
                // payV2 blocks this worker thread until the payment ends; the result map then goes
                // to the handler as message 300 for the main thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = 300;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    @Override
    public void getInfoError() {
        showDialog("网络访问失败,请检查网络连接",0);
        isExit=false;
    }

    /*
    * 取消城际拼车成功回调
    * */
    @Override
    public void cancelCitySuccess(String response) {
        try {
            JSONObject object=new JSONObject(response);
            String state=object.optString("state");
            switch (state){
                case "success":
                    isExit=true;
                    showSuccessDialog();
                    // Same closing sequence as the quick-ride success.
                    handler.sendEmptyMessageDelayed(200,3000);
                    break;
                case "fail":
                    // Shows fixed text here rather than the server's msg.
                    showDialog("取消失败",0);
                    isExit=false;
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancelCityFail() {
        showDialog("网络访问失败,请检查网络连接",0);
        isExit=false;
    }

    /*
    * 取消订单需要赔偿的金额回调
    * */
    @Override
    public void getCancelMoneySuccess(String response) {
        try {
            JSONObject json=new JSONObject(response);
            String state=json.optString("state");
            switch (state){
                case "success":
                    // data is itself a JSON string and is parsed again. A missing finemoney shows
                    // as an empty amount, since optString then returns an empty string.
                    String data=json.optString("data");
                    JSONObject jsonString=new JSONObject(data);
                    // Both intercity types pass state 2. Type 1 never asks for a fine, so it has
                    // no case here.
                    switch (type){
                        case 2:
                            initShowHintDialog("您正在取消城际拼车单，需要赔偿的金额为"+jsonString.optString("finemoney")+"元",2);
                            break;
                        case 3:
                            initShowHintDialog("您正在取消城际包车单，需要赔偿的金额为"+jsonString.optString("finemoney")+"元",2);
                            break;
                    }
                    break;
                case "fail":
                    // Unlike the overdue check, a fail here does show the server's msg.
                    showDialog(json.optString("msg"),0);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showSureDialog(String text){

    }

    @Override
    public void getCancelMoneyFail() {
        showDialog("网络访问失败",0);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The application hands WeChat's answer to this handler; a finished page takes it no more.
        if (myApp.getWXMyHandler()==handler) myApp.setWXMyHandler(null);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        Log.e("resultCode",""+resultCode);
    }

    @Override
    public void onStart() {
        super.onStart();

        // App Indexing API
        client.connect();
        // onStart connects the client before starting the view action. onStop ends the action
        // before disconnecting, in the reverse order.
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "CancelOrder Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.caldarix.tailwind.Activitys/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        // App Indexing API
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "CancelOrder Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.caldarix.tailwind.Activitys/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }
}
