/*
 * Shows the legal-terms menu and routes each tapped entry to its page. Protocol opens directly,
 * while the service contract and the two fee agreements all open Contract with a "type" extra of
 * "server", "kou" or "ji".
 */
package com.caldarix.tailwind.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.caldarix.tailwind.R;

//法律条款页
public class Law extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law);
    }

    /**
     * Receives the tapped view, whose id picks the action. Ids not listed here are ignored.
     */
    public void lawClick(View v){
        Intent intent;
        Bundle bundle;
        switch (v.getId()) {
            // The back row just closes this page and returns to the previous screen.
            case R.id.layBack:

                finish();
                break;
            //协议
            case R.id.protocol:
                intent = new Intent(Law.this, Protocol.class);
                startActivity(intent);
                break;
            //服务合同
            case R.id.contract:
                intent = new Intent(Law.this,Contract.class);
                bundle = new Bundle();
                // Contract is shared by three entries, and this "type" string is the only thing
                // that tells it which text to show.
                bundle.putString("type","server");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            //取消扣费协议
            case R.id.kou_1:
                intent = new Intent(Law.this,Contract.class);
                bundle = new Bundle();
                bundle.putString("type","kou");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            //计费规则协议
            case R.id.ji_1:
                intent = new Intent(Law.this,Contract.class);
                bundle = new Bundle();
                bundle.putString("type","ji");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }
}
