/*
 * Shows one agreement web page picked by the "type" extra, and fills a separate text view with a
 * message fetched through ReturnUtils.getPrivate. The request runs when the screen opens and again
 * when the text is tapped. getPrivateSuccess turns retry taps off, and getPrivateFailed turns them
 * on with a retry prompt.
 */
package com.caldarix.tailwind.Activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.caldarix.tailwind.InterNet.ReturnUtils;
import com.caldarix.tailwind.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：协议
 */
public class Contract extends AppCompatActivity implements ReturnUtils.Private {

    private TextView text;
    private TextView tv;
    private WebView mWebView;
    private String mType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);
        initView();
        initData();
    }

    private void initView() {
        text = (TextView) findViewById(R.id.contractText);
        tv = (TextView) findViewById(R.id.title_tv);

        mType = getIntent().getStringExtra("type");

        mWebView = (WebView) findViewById(R.id.webView_1);
        mWebView.requestFocus();
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);

        // Each of the four types loads its page and sets its title; any other non-null type leaves
        // the page blank and the title as the layout set it.
        switch (mType) {
            case "server":
                mWebView.loadUrl("http://www.contracts.example/sijifuwuxieyi_Driver.html");
                tv.setText("司机服务合同");
                break;
            case "kou":
                mWebView.loadUrl("http://www.contracts.example/quxiaokoufeixieyi_Driver.html");
                tv.setText("取消扣费协议");
                break;
            case "ji":
                mWebView.loadUrl("http://www.contracts.example/jifeiguizxieyi_Driver.html");
                tv.setText("计费规则协议");
                break;
            case "cancel":
                mWebView.loadUrl("http://www.contracts.example/caoshiquxiaoxieyi_Driver.html");
                tv.setText("赔偿协议");
                break;
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this WebView; returning true tells WebView that the app has
                // handled the URL.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    /**
     * Back finishes the screen; tapping the text asks for the message again.
     */
    public void contractClick(View view) {
        switch (view.getId()) {
            case R.id.contractBack:
                finish();
                break;
            case R.id.contractText:
                initData();
                break;
        }
    }

    private void initData() {
        ReturnUtils.getPrivate(this);
    }

    @Override
    public void getPrivateSuccess(String s) {
        // Any reply turns retry taps off. Only a state of "SUCCESS", in upper case, replaces the
        // text with msg; bad JSON is logged and leaves the text unchanged.
        text.setClickable(false);
        try {
            JSONObject object = new JSONObject(s);
            switch (object.optString("state")) {
                case "SUCCESS":
                    text.setText(object.optString("msg"));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getPrivateFailed() {
        // Prompts the user to tap to retry and makes the text tappable again, so contractClick can
        // re-run initData.
        text.setText("请求服务器失败，请点击重试");
        text.setClickable(true);
    }
}
