/*
 * Shows two policy documents, each in its own WebView, plus a shared text view filled from the
 * `ReturnUtils` law and privacy callbacks. `state` marks which document is current.
 * `protocolClick` changes `state`, swaps which WebView is visible, and either shows the cached
 * text or asks `ReturnUtils` for it. Each callback always caches a successful `msg` but writes to
 * the text view only if its document is still current. A failure on the current document makes the
 * text tappable, and a tap re-requests whichever document `state` selects.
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

/*
* 软件使用协议与隐私政策页面
* */
public class Protocol extends AppCompatActivity implements ReturnUtils.Law,ReturnUtils.Private{

    /**
     * Shared display for both documents; it holds either the fetched `msg` of the current one or
     * the failure prompt.
     */
    private TextView text;
    /**
     * Per-document caches of the server `msg`; while one is null or empty, switching to that
     * document triggers a new request instead of reusing text.
     */
    private String lawText,privateText;
    //0代表法律法规,1代表隐私政策
    private int state =0;

    /**
     * Both pages are loaded once in `initView`; later switches only change visibility, so moving
     * between documents never reloads a page.
     */
    private WebView webView1;
    private WebView webView2;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        initView();
        // Only the law text is requested here, matching the initial `state` 0; the privacy text is
        // first requested when the user switches to it.
        initLawData();
    }

    private void initView() {
        text = (TextView) findViewById(R.id.protocolText);
        webView1 = findViewById(R.id.webView_1);
        webView1.requestFocus();
        // JavaScript and DOM storage are enabled for the page, while file and content URL access
        // are turned off.
        WebSettings webSettings = webView1.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);

        webView1.loadUrl("http://www.app-host.example/ruanjianshiyongxieyi_Driver.html");
        // Loading the URL in the given view and returning true keeps every followed link inside
        // this WebView.
        webView1.setWebViewClient(new WebViewClient() {
            // 链接在当前WebView内打开
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        webView2 = findViewById(R.id.webView_2);
        webView2.requestFocus();
        WebSettings webSettings2 = webView2.getSettings();
        webSettings2.setJavaScriptEnabled(true);
        webSettings2.setDefaultTextEncodingName("utf-8");
        webSettings2.setDomStorageEnabled(true);
        webSettings2.setAllowFileAccess(false);
        webSettings2.setAllowContentAccess(false);
        webView2.loadUrl("http://www.app-host.example/yingshizhengchexieyi_Driver.html");
        webView2.setWebViewClient(new WebViewClient() {
            // 链接在当前WebView内打开
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        // Retry path: the tap re-requests the document `state` points to. The text is clickable
        // only after a failure callback for the current document, and each success callback clears
        // it again.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (state) {
                    case 0:
                        //如果当前点击的是法律法规
                        webView1.setVisibility(View.VISIBLE);
                        webView2.setVisibility(View.GONE);
                        initLawData();
                        break;
                    case 1:
                        webView1.setVisibility(View.GONE);
                        webView2.setVisibility(View.VISIBLE);
                        initPrivate();
                    default:
                        break;
                }
            }
        });
        // Starts unclickable so taps do nothing until a request for the current document has
        // failed.
        text.setClickable(false);
    }

    /**
     * A tab tap changes `state` only when coming from the other tab, so repeated taps on the
     * current tab just reapply visibility without fetching. For example, once `lawText` is cached,
     * going privacy → law shows it with no new request.
     */
    public void protocolClick(View v){
        switch (v.getId()){
            case R.id.protocolBack:
                finish();
                break;
            case R.id.law:
                if (state == 1){
                    state = 0;
                    if (lawText==null||lawText.equals("")){
                        initLawData();
                    }else text.setText(lawText);
                }
                //如果当前点击的是法律法规
                webView1.setVisibility(View.VISIBLE);
                webView2.setVisibility(View.GONE);
                break;
            case R.id.sercret:
                if (state == 0){
                    state = 1;
                    if (privateText==null||privateText.equals("")){
                        initPrivate();
                    }else {
                        text.setText(privateText);
                    }
                }
                //如果当前点击的是隐私政策
                webView1.setVisibility(View.GONE);
                webView2.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initPrivate() {
        // The answer arrives through `getPrivateSuccess` or `getPrivateFailed` on this activity.
        ReturnUtils.getPrivate(this);
    }

    private void initLawData() {
        // The answer arrives through `getLawSuccess` or `getLawFailed` on this activity.
        ReturnUtils.getLaw(this);
    }


    /*
    * 获取法律法规回调
    * */
    @Override
    public void getLawSuccess(String result) {
        // Retry clickability is cleared before parsing; any failure path below turns it back on
        // through `getLawFailed`.
        text.setClickable(false);
        try {
            JSONObject object = new JSONObject(result);
            // Any state other than SUCCESS is shown as a failure and leaves the cache empty, so
            // the next switch to this tab fetches again.
            switch (object.optString("state")){
                case "SUCCESS":
                    // If the user switched to privacy while this request ran, the text is only
                    // cached and shown on the switch back.
                    if (state == 0) text.setText(object.optString("msg"));
                    lawText = object.optString("msg");
                    break;
                default:
                    getLawFailed();
                    break;
            }
        } catch (JSONException e) {
            // Malformed JSON is shown as a failure too; the cache stays empty.
            e.printStackTrace();
            getLawFailed();
        }
    }

    @Override
    public void getLawFailed() {
        // A failure that lands while privacy is shown changes nothing visible; the empty cache
        // makes the next switch to law fetch again.
        if (state == 0) {
            text.setText("请求服务器失败，请点击重试");
            text.setClickable(true);
        }
    }


    /*
    * 获取隐私政策回调
    * */
    @Override
    public void getPrivateSuccess(String result) {
        // Same flow as the law callback, gated on `state` 1 and caching into `privateText`.
        text.setClickable(false);
        try {
            JSONObject object = new JSONObject(result);
            switch (object.optString("state")){
                case "SUCCESS":
                    if (state == 1) text.setText(object.optString("msg"));
                    privateText = object.optString("msg");
                    break;
                default:
                    getPrivateFailed();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            getPrivateFailed();
        }
    }

    @Override
    public void getPrivateFailed() {
        // Only the current document may show the prompt, so a late privacy failure never
        // overwrites law text.
        if (state == 1) {
            text.setText("请求服务器失败，请点击重试");
            text.setClickable(true);
        }
    }
}
