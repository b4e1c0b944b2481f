/*
 * Runs one WeChat Pay payment for an order: pay asks the server through ReturnUtils for a signed
 * prepay order, and the answer comes back through the GetWxSign callbacks on this object. On
 * success the JSON fields are copied into a PayReq and sent to WeChat through the IWXAPI
 * registered with the app id from UrlUtils. On a null result or an error, a toast dialog is shown
 * and the handler closes it two seconds later.
 */
package com.caldarix.tailwind.MyUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;

import com.caldarix.tailwind.CustomView.MyDialog;
import com.caldarix.tailwind.InterNet.ReturnUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WxPayUtils implements ReturnUtils.GetWxSign {

    private Context context;

    private String moneyNum;

    private String order_num;

    private IWXAPI api;
    private AlertDialog dialog;

    public WxPayUtils(Context context, String moneyNum, String order_num) {
        this.context = context;
        this.moneyNum = moneyNum;
        this.order_num = order_num;

        api = WXAPIFactory.createWXAPI(context, UrlUtils.WXAPPID, false);

        api.registerApp(UrlUtils.WXAPPID);
    }


    public void pay() {
        ReturnUtils.getWxsign(order_num,moneyNum, this);
    }


    @Override
    public void getWxSignSuccess(String result) {
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);

                PayReq req = new PayReq();
                req.appId = json.optString("appid");
                req.partnerId = json.optString("partnerid");
                // optString leaves appId and partnerId empty when they are absent, but getString
                // throws on any other missing key, and the catch below then means no request is
                // sent.
                req.prepayId = json.getString("prepay_id");
                req.nonceStr = json.getString("nonstr");
                req.sign = json.getString("paysign");
                req.timeStamp = json.getString("timestamp");
                req.packageValue = json.getString("package");
                req.extData = "app data"; // optional

                api.sendReq(req);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            dialog = MyDialog.toast("订单已经取消", context, dialog,0);
            handler.sendEmptyMessageDelayed(100,2000);
        }

    }


    @Override
    public void getWxSignError() {
        dialog = MyDialog.toast("网络访问失败", context, dialog,0);
        handler.sendEmptyMessageDelayed(100,2000);
    }


    /**
     * The handler is created on the constructing thread's Looper. It never inspects message 100;
     * any message just dismisses whichever dialog was stored last.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog != null) {
                dialog.dismiss();
            }

        }
    };
}
