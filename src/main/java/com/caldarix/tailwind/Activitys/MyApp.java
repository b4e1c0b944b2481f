package com.caldarix.tailwind.Activitys;

import android.app.Application;
import android.os.Handler;

import com.zhy.autolayout.config.AutoLayoutConifg;
import com.zxy.tiny.Tiny;

/**
 * Sets up screen-size scaling and image compression once for the whole app, and keeps one Handler
 * that other code stores and reads through the getter and setter.
 */
public class MyApp extends Application {

    private Handler myWXHandler = null;//微信接口
    @Override
    public void onCreate() {
        super.onCreate();
        AutoLayoutConifg.getInstance().useDeviceSize();
        Tiny.getInstance().init(this);//压缩
    }
    public Handler getWXMyHandler() {
        return myWXHandler;
    }

    public void setWXMyHandler(Handler myHandler) {
        myWXHandler = myHandler;
    }
}
