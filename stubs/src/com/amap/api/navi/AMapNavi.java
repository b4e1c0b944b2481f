// Stand-in for AMap's navigation engine (com.amap.api.navi.AMapNavi). Plans a drive route as great-circle legs
// from the start through the way points to the end, at an assumed 10 m/s, and drives it in STEPS equal parts,
// STEP_MS apart on the main looper, telling its listeners the place, what is left and the arrival.
// There is no GPS here to leave the route: simulateYaw stands for the car going off it.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {
    public static final double SPEED = 10;
    public static final int STEPS = 5;
    public static final long STEP_MS = 1000;
    private static AMapNavi instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private double[] lat, lng, along;
    private NaviLatLng at;
    private int step;
    private boolean driving;
    private final Runnable stepper = new Runnable() {
        public void run() {
            step();
        }
    };

    public static synchronized AMapNavi getInstance(Context c) {
        // A fresh engine is made whenever the main looper differs from the one the old engine
        // posts to, and the context is unused; AMap's getInstance keeps one engine for the
        // process.
        if (instance == null || instance.handler.getLooper() != Looper.getMainLooper()) instance = new AMapNavi();
        return instance;
    }

    public void addAMapNaviListener(final AMapNaviListener l) {
        if (listeners.contains(l)) return;
        listeners.add(l);
        handler.post(new Runnable() {
            public void run() {
                if (listeners.contains(l)) l.onInitNaviSuccess();
            }
        });
    }

    public void removeAMapNaviListener(AMapNaviListener l) {
        listeners.remove(l);
    }

    /** Bit set of the wishes (congestion, avoid speed cameras, avoid tolls, avoid highways, several routes). */
    public int strategyConvert(boolean congestion, boolean avoidSpeed, boolean avoidCost, boolean avoidHighway,
                               boolean multipleRoute) {
        return (congestion ? 1 : 0) | (avoidSpeed ? 2 : 0) | (avoidCost ? 4 : 0) | (avoidHighway ? 8 : 0)
                | (multipleRoute ? 16 : 0);
    }

    /**
     * The strategy is ignored, and only the first start and the first end are used; AMap plans the
     * route along roads.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
                                       int strategy) {
        if (from == null || to == null || from.isEmpty() || to.isEmpty()) return false;
        List<NaviLatLng> p = new ArrayList<>();
        p.add(from.get(0));
        if (wayPoints != null) p.addAll(wayPoints);
        p.add(to.get(0));
        plan(p);
        handler.post(new Runnable() {
            public void run() {
                for (AMapNaviListener l : listeners) l.onCalculateRouteSuccess();
            }
        });
        return true;
    }

    /**
     * The type is ignored and the route is always driven as a timed simulation; AMap uses the type
     * to choose between GPS and emulated navigation.
     */
    public boolean startNavi(int type) {
        if (lat == null) return false;
        stopNavi();
        step = 0;
        driving = true;
        handler.post(stepper);
        return true;
    }

    public void stopNavi() {
        driving = false;
        handler.removeCallbacks(stepper);
    }

    public void destroy() {
        stopNavi();
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        synchronized (AMapNavi.class) {
            if (instance == this) instance = null;
        }
    }

    /** The car leaves the route at {@code off} (null: where it is now); the route is planned anew from there. */
    public void simulateYaw(NaviLatLng off) {
        if (lat == null) return;
        if (off == null) off = at != null ? at : new NaviLatLng(lat[0], lng[0]);
        for (AMapNaviListener l : listeners) l.onReCalculateRouteForYaw();
        int n = lat.length - 1;
        plan(Arrays.asList(off, new NaviLatLng(lat[n], lng[n])));
        if (driving) startNavi(1);
    }

    private void plan(List<NaviLatLng> p) {
        handler.removeCallbacks(stepper);
        int n = p.size();
        lat = new double[n];
        lng = new double[n];
        along = new double[n];
        for (int i = 0; i < n; i++) {
            lat[i] = p.get(i).getLatitude();
            lng[i] = p.get(i).getLongitude();
            if (i > 0) along[i] = along[i - 1] + metres(lat[i - 1], lng[i - 1], lat[i], lng[i]);
        }
        at = null;
    }

    private void step() {
        boolean last = step >= STEPS;
        int s = step++, n = lat.length - 1, i = 0;
        double[] route = lat;
        if (!last) handler.postDelayed(stepper, STEP_MS);
        double total = along[n], d = total * s / STEPS, left = total - d;
        while (i < n - 1 && along[i + 1] < d) i++;
        double seg = along[i + 1] - along[i], f = seg > 0 ? (d - along[i]) / seg : 1;
        final NaviLatLng here = new NaviLatLng(lat[i] + (lat[i + 1] - lat[i]) * f, lng[i] + (lng[i + 1] - lng[i]) * f);
        at = here;
        double stepLeft = along[i + 1] - d;
        NaviInfo info = new NaviInfo((int) Math.round(left), (int) Math.round(left / SPEED), (int) Math.round(stepLeft),
                (int) Math.round(stepLeft / SPEED), i, (int) Math.round(bearing(lat[i], lng[i], lat[i + 1], lng[i + 1])));
        for (AMapNaviListener l : listeners) {
            l.onLocationChange(new AMapNaviLocation(new NaviLatLng(here.getLatitude(), here.getLongitude())));
            l.onNaviInfoUpdate(info);
        }
        if (last && driving && route == lat && step == s + 1) {
            driving = false;
            for (AMapNaviListener l : listeners) l.onArriveDestination();
        }
    }

    private static double metres(double la1, double lo1, double la2, double lo2) {
        double a = Math.pow(Math.sin(Math.toRadians(la2 - la1) / 2), 2) + Math.cos(Math.toRadians(la1))
                * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(Math.toRadians(lo2 - lo1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static double bearing(double la1, double lo1, double la2, double lo2) {
        double p1 = Math.toRadians(la1), p2 = Math.toRadians(la2), dl = Math.toRadians(lo2 - lo1);
        double b = Math.toDegrees(Math.atan2(Math.sin(dl) * Math.cos(p2),
                Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl)));
        return (b + 360) % 360;
    }
}
