/*
 * Puts the app's label and installed version name on the about screen and routes clicks to closing
 * it or to the carpool and payment protocol screens. Nothing in this class registers aboutClick,
 * so only the layout's click attributes reach it.
 */
package com.caldarix.tailwind.Activitys;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.caldarix.tailwind.R;

/**
 * The app's name and version, with the two passenger protocols that nothing else opens.
 */
public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        PackageManager pm = getPackageManager();
        ((TextView) findViewById(R.id.about_name)).setText(getApplicationInfo().loadLabel(pm));
        // If the package lookup fails, the version view keeps its layout text and only a stack
        // trace is printed.
        try {
            ((TextView) findViewById(R.id.about_version)).setText(
                    "版本号：" + pm.getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void aboutClick(View v) {
        // Any other view id falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.about_back:
                finish();
                break;
            case R.id.about_car_protocol:
                startActivity(new Intent(this, CarProtocol.class));
                break;
            case R.id.about_pay_protocol:
                startActivity(new Intent(this, PayProtocol.class));
                break;
        }
    }
}
