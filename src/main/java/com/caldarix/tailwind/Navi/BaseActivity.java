/*
 * Base activity for navigation screens. It registers itself with the AMap navigation engine for
 * route and guidance events, and forwards the activity lifecycle to a navigation view. aMapNavi
 * stays null until initNavi runs, and mAMapNaviView is never assigned here, so every lifecycle
 * forward checks for null first.
 */
package com.caldarix.tailwind.Navi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航基类：持有导航对象、导航视图与起点/终点/途经点列表，并接收导航回调
 */
public class BaseActivity extends AppCompatActivity implements AMapNaviListener, AMapNaviViewListener {
    protected AMapNaviView mAMapNaviView;
    protected AMapNavi aMapNavi;
    /**
     * The start, end and waypoint lists start empty; this class never fills or reads them.
     */
    protected List<NaviLatLng> sList = new ArrayList<>();
    protected List<NaviLatLng> eList = new ArrayList<>();
    protected List<NaviLatLng> mWayPointList = new ArrayList<>();

    //语音播报：导航不带语音，无需初始化
    protected void initTTs() {
    }

    //初始化导航并监听导航回调
    protected void initNavi() {
        aMapNavi = AMapNavi.getInstance(getApplicationContext());
        aMapNavi.addAMapNaviListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAMapNaviView != null) mAMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAMapNaviView != null) mAMapNaviView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mAMapNaviView != null) mAMapNaviView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAMapNaviView != null) mAMapNaviView.onDestroy();
        // Calling stopNavi and then removing this listener stops the engine, which is fetched with
        // the application context rather than the activity, from driving or calling back into a
        // destroyed screen.
        if (aMapNavi != null) {
            aMapNavi.stopNavi();
            aMapNavi.removeAMapNaviListener(this);
        }
    }

    /**
     * These navigation callbacks do nothing here; subclasses override the ones they need.
     */
    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onCalculateRouteSuccess() {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onNaviViewLoaded() {
    }
}
