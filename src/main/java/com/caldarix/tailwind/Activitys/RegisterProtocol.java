/*
 * Shows the driver registration agreement in two ways: a WebView loads a fixed page, and the
 * agreement text is also requested through ReturnUtils and placed in a TextView. The TextView
 * becomes tappable only after a failed request, and tapping it repeats the request.
 */
package com.caldarix.tailwind.Activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldarix.tailwind.InterNet.ReturnUtils;
import com.caldarix.tailwind.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterProtocol extends AppCompatActivity implements ReturnUtils.RegisterProtocol {
    private TextView text;
    private ImageView back;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_protocol);
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        text = (TextView) findViewById(R.id.reg_protocol_text);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        // Not tappable until a request fails; getProtocolFailed enables it.
        text.setClickable(false);

        back= (ImageView) findViewById(R.id.reg_protocol_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView = (WebView)findViewById(R.id.webView_1);
        mWebView.requestFocus();
        //进行相关设置
        WebSettings webSettings = mWebView.getSettings();
        //支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        //设置默认的编码
        webSettings.setDefaultTextEncodingName("utf-8");
        //设置启动DomStorage本地存储
        webSettings.setDomStorageEnabled(true);
        // The page may run JavaScript and use DOM storage, but it cannot read files or content
        // providers.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //加载相关页面的URL
        mWebView.loadUrl("http://www.driver-portal.example/zhucexieyi_Driver.html");
        // Every link is loaded in this same WebView, and returning true keeps the page from
        // opening in another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，则返回true,不接管则返回false
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // 这个方法在页面开始加载时调用
                super.onPageStarted(view, url, favicon);
            }
        });

        // Makes the first text request when the screen opens.
        initData();
    }

    /**
     * 网络请求获取文本
     */
    private void initData(){
        ReturnUtils.getRegProtocol(this);
    }

    /**
     * 获取数据成功回调
     * @param result 网络请求结果
     */
    @Override
    public void getProtocolSuccess(String result) {
        // A reply, whatever its state, disables retry.
        text.setClickable(false);
        try {
            JSONObject object= new JSONObject(result);
            String state=object.optString("state");
            switch (state){
                // Only the uppercase "SUCCESS" state fills the text. Any other state leaves the
                // text as it was and not tappable.
                case "SUCCESS":
                    text.setText(object.optString("msg"));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply is treated the same as a network failure, which shows the retry
            // message.
            getProtocolFailed();
        }

    }

    /**
     * 获取数据失败回调
     */
    @Override
    public void getProtocolFailed() {
        text.setText("请求服务器失败，请点击重试");
        // Enabling clicks lets a tap call initData again.
        text.setClickable(true);
    }

}
