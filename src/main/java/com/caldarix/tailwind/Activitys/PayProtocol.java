/*
 * Shows the payment protocol text fetched from the server, and back closes the screen. onCreate
 * requests the text at once through ReturnUtils.getPayProtocol, and the reply lands in
 * getProtocolSuccess or getProtocolFailed. After a failure the text view shows a retry prompt and
 * becomes clickable, and a tap repeats the request.
 */
package com.caldarix.tailwind.Activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldarix.tailwind.InterNet.ReturnUtils;
import com.caldarix.tailwind.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PayProtocol extends AppCompatActivity implements ReturnUtils.CarProtocol, ReturnUtils.PayProtocol {

    private TextView text;
    private ImageView back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private);
        text = (TextView) findViewById(R.id.private_text);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        // The text starts non-clickable, so the retry listener fires only after getProtocolFailed
        // enables it.
        text.setClickable(false);
        back = (ImageView) findViewById(R.id.private_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initData();
    }

    private void initData() {
        ReturnUtils.getPayProtocol(this);
    }

    @Override
    public void getProtocolSuccess(String result) {
        // Clickability is turned off on every reply. Only the upper-case "SUCCESS" state replaces
        // the text, other states leave it as it was, and a parse error falls through to the
        // failure path.
        text.setClickable(false);
        try {
            JSONObject jsonObject = new JSONObject(result);
            String state = jsonObject.optString("state");
            switch (state) {
                case "SUCCESS":
                    String msg = jsonObject.optString("msg");
                    text.setText(msg);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            getProtocolFailed();
        }
    }

    @Override
    public void getProtocolFailed() {
        text.setText("请求服务器失败，请点击重试");
        text.setClickable(true);
    }
}
