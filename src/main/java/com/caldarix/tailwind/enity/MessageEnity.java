/*
 * Read-only holder for one system message and the order it refers to.
 */
package com.caldarix.tailwind.enity;

/**
 * @ClassName: MessageEnity
 * @Description: 系统消息，ordertype 0、1、4 为快车，2 为城际拼车，3 为城际包车
 */
public class MessageEnity {
    private int id;
    /**
     * A String, the same type every ReturnUtils order call uses for ordernumber.
     */
    private String ordernumber;
    private int ordertype;
    private String title;
    private String content;
    /**
     * Kept as unparsed text, so sorting by it would compare strings.
     */
    private String createtime;

    public int getId() {
        return id;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public int getOrdertype() {
        return ordertype;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }
}
