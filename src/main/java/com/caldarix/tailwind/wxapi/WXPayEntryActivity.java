/*
 * Receives WeChat's payment result. The SDK object built in onCreate routes each incoming intent
 * to onResp, which forwards the code and closes the screen.
 */
package com.caldarix.tailwind.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.caldarix.tailwind.Activitys.MyApp;
import com.caldarix.tailwind.MyUtils.UrlUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat's pay answer and hands its errCode to CancelOrder's handler as message 400.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with the app id from UrlUtils; handleIntent then calls back into onReq or
        // onResp.
        api = WXAPIFactory.createWXAPI(this, UrlUtils.WXAPPID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Handler handler = ((MyApp) getApplication()).getWXMyHandler();
        // With no handler registered the result is dropped, but the activity still finishes.
        if (handler != null) {
            Message msg = handler.obtainMessage(400);
            // errCode is passed through unchanged: 0 for success, -1 for an error and -2 for a
            // user cancel.
            msg.arg1 = resp.errCode;
            handler.sendMessage(msg);
        }
        finish();
    }
}
