// Stand-in for AMap navigation's AMapNaviViewListener (com.amap.api.navi): what the navigation view tells.
package com.amap.api.navi;

public interface AMapNaviViewListener {
    void onNaviViewLoaded();
}
