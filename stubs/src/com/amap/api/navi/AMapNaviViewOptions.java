// Stand-in for AMap navigation's AMapNaviViewOptions (com.amap.api.navi): the look of the navigation view.
// The stand-in view draws no map, so only the keep-screen-on choice has an effect.
package com.amap.api.navi;

import android.graphics.Bitmap;

public class AMapNaviViewOptions {
    boolean screenAlwaysBright;

    public void setScreenAlwaysBright(boolean b) {
        screenAlwaysBright = b;
    }

    public void setLayoutVisible(boolean b) {
    }

    public void setLockMapDelayed(long ms) {
    }

    public void setCrossDisplayShow(boolean b) {
    }

    public void setReCalculateRouteForYaw(boolean b) {
    }

    public void setRouteListButtonShow(boolean b) {
    }

    public void setTrafficBarEnabled(boolean b) {
    }

    public void setCarBitmap(Bitmap b) {
    }

    public void setStartPointBitmap(Bitmap b) {
    }

    public void setEndPointBitmap(Bitmap b) {
    }

    public void setTilt(int tilt) {
    }

    public void setAutoChangeZoom(boolean b) {
    }

    public void setCompassEnabled(boolean b) {
    }

    public void setFourCornersBitmap(Bitmap b) {
    }
}
