package com.caldarix.tailwind.enity;

/**
 * @ClassName: AreaEnity
 * @Description: 城市下的区域
 */
public class AreaEnity {
    private String sitename;

    public String getSitename() {
        return sitename;
    }
}
