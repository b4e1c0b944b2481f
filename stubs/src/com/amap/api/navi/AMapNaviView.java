// Stand-in for AMap navigation's map view (com.amap.api.navi.AMapNaviView): an empty frame, no map rendering.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AMapNaviView extends FrameLayout {
    private AMapNaviViewListener listener;

    public AMapNaviView(Context c) {
        super(c);
    }

    public AMapNaviView(Context c, AttributeSet a) {
        super(c, a);
    }

    public void onCreate(Bundle state) {
        post(new Runnable() {
            public void run() {
                if (listener != null) listener.onNaviViewLoaded();
            }
        });
    }

    /**
     * Empty here; AMap's view resumes and pauses its map rendering in these lifecycle calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle state) {
    }

    public void onDestroy() {
        listener = null;
    }

    public void setAMapNaviViewListener(AMapNaviViewListener l) {
        listener = l;
    }

    public void setViewOptions(AMapNaviViewOptions o) {
        setKeepScreenOn(o.screenAlwaysBright);
    }
}
