// Stand-in for AMap navigation's NaviInfo (com.amap.api.navi.model): guidance state while driving a route.
// A step is one leg between route points; the stand-in's routes know no road names and no service areas.
package com.amap.api.navi.model;

public class NaviInfo {
    private final int pathRetainDistance, pathRetainTime, curStepRetainDistance, curStepRetainTime, curStep, direction;

    public NaviInfo(int pathRetainDistance, int pathRetainTime, int curStepRetainDistance, int curStepRetainTime,
                    int curStep, int direction) {
        this.pathRetainDistance = pathRetainDistance;
        this.pathRetainTime = pathRetainTime;
        this.curStepRetainDistance = curStepRetainDistance;
        this.curStepRetainTime = curStepRetainTime;
        this.curStep = curStep;
        this.direction = direction;
    }

    /** Metres left to the destination. */
    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    /** Seconds left to the destination. */
    public int getPathRetainTime() {
        return pathRetainTime;
    }

    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    public int getCurStepRetainTime() {
        return curStepRetainTime;
    }

    public int getCurStep() {
        return curStep;
    }

    /** Heading in degrees clockwise from north. */
    public int getDirection() {
        return direction;
    }

    public String getNextRoadName() {
        return "";
    }

    /** -1: no service area ahead. */
    public int getServiceAreaDistance() {
        return -1;
    }
}
