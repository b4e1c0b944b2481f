/*
 * Read-only node in a province/city tree, linked to its parent by pid.
 */
package com.caldarix.tailwind.enity;

/**
 * @ClassName: ProvinceCityEnity
 * @Description: 省/市节点，type "0" 为省，"1" 为市，pid 为上级 id
 */
public class ProvinceCityEnity {
    private int id;
    private int pid;
    private String name;
    /**
     * A String, not an int, so checks against it need the text "0" or "1".
     */
    private String type;

    public int getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
