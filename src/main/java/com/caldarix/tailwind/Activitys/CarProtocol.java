/*
 * Shows the car protocol text fetched from the server, falling back to tap-to-retry when loading
 * fails. onCreate sends the request once, and the success callback fills the view when the reply's
 * state is "SUCCESS". A failed request or an unparsable reply switches the view to a retry prompt
 * and makes it clickable, so a tap sends the request again.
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

public class CarProtocol extends AppCompatActivity implements ReturnUtils.CarProtocol {

    private TextView text;
    private ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_protocol);
        text= (TextView) findViewById(R.id.car_protocol_text);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        // Must follow setOnClickListener, which makes the view clickable; the text should be
        // tappable only after a failure.
        text.setClickable(false);
        back= (ImageView) findViewById(R.id.car_protocol_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initData();
    }
    private void initData(){
        ReturnUtils.getCarProtocol(this);
    }

    @Override
    public void getProtocolSuccess(String response) {
        // Locks the view again so a tap cannot refetch. Any state other than "SUCCESS" keeps the
        // previous text, even the retry prompt, but leaves it untappable.
        text.setClickable(false);
        try {
            JSONObject object=new JSONObject(response);
            String state=object.optString("state");
            switch (state){
                case "SUCCESS":
                    text.setText(object.optString("msg"));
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
