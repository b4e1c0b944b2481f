/*
 * Read-only holder for one fast-ride order's passenger, route, times and price.
 */
package com.caldarix.tailwind.enity;

/**
 * @ClassName: FastDetails
 * @Description: 快车订单详情，order_state 2、3 为已取消
 */
public class FastDetails {
    private int order_state;
    private String head_picture;
    private String nickname;
    private String phone;
    private String startAddress;
    private String endAddress;
    /**
     * Both dates and total_money are kept as text with no parsing, so formatting is left to
     * whatever displays them.
     */
    private String order_date;
    private String leave_date;
    private String total_money;
    /**
     * A String, the type ReturnUtils.findFastOrderByNum takes to fetch this order.
     */
    private String orderNumber;

    public int getOrder_state() {
        return order_state;
    }

    public String getHead_picture() {
        return head_picture;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public String getOrder_date() {
        return order_date;
    }

    public String getLeave_date() {
        return leave_date;
    }

    public String getTotal_money() {
        return total_money;
    }

    public String getOrderNumber() {
        return orderNumber;
    }
}
