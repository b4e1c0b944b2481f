// Stand-in for AMap navigation's AMapNaviListener (com.amap.api.navi): what the navigation engine tells.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;

public interface AMapNaviListener {
    void onInitNaviSuccess();

    void onCalculateRouteSuccess();

    void onReCalculateRouteForYaw();

    void onNaviInfoUpdate(NaviInfo naviInfo);

    void onLocationChange(AMapNaviLocation location);

    void onArriveDestination();
}
