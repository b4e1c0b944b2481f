/*
 * Carries one order as a mutable bean whose private fields each sit behind a getter and setter
 * that store or return values without checks. Its fields and accessor names match the list class
 * in this package, except that total_money and orderMileage are absent. Until set, numbers read 0
 * and Strings read null.
 */
package com.caldarix.tailwind.enity;

/**
 * @ClassName: ReceiveSelfOrderEnity
 * @Description: 市内接自身对象
 */
public class ReceiveSelfOrderEnity {
    //#region 变量定义
    private double clatitude;
    private int client_id;
    private double clongitude;
    private String endAddress;
    private String head_picture;
    /**
     * Departure time is held as text and never parsed here.
     */
    private String leave_date;
    private double mlatitude;
    private double mlongitude;
    private String phone;
    private String nickname;
    private String orderNumber;
    /**
     * orderid reads 0 until set, the same as an order whose id really is 0.
     */
    private int orderid;
    /**
     * orderstate is stored as any int given; no allowed values are enforced.
     */
    private int orderstate;
    private int order_type;
    /**
     * rideNumber accepts any int, including zero and negatives.
     */
    private int rideNumber;
    private String startStation;
    private String startAddress;
    //#endregion 变量定义

    public String getStartAddress() {
        return startAddress;
    }

    /**
     * A null address is stored and later returned as null.
     */
    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getOrderstate() {
        return orderstate;
    }

    public void setOrderstate(int orderstate) {
        this.orderstate = orderstate;
    }

    public double getClongitude() {
        return clongitude;
    }

    public void setClongitude(double clongitude) {
        this.clongitude = clongitude;
    }

    public String getLeave_date() {
        return leave_date;
    }

    public void setLeave_date(String leave_date) {
        this.leave_date = leave_date;
    }

    public double getMlongitude() {
        return mlongitude;
    }

    public void setMlongitude(double mlongitude) {
        this.mlongitude = mlongitude;
    }

    public double getMlatitude() {
        return mlatitude;
    }

    public void setMlatitude(double mlatitude) {
        this.mlatitude = mlatitude;
    }

    public String getStartStation() {
        return startStation;
    }

    public void setStartStation(String startStation) {
        this.startStation = startStation;
    }

    public int getRideNumber() {
        return rideNumber;
    }

    public void setRideNumber(int rideNumber) {
        this.rideNumber = rideNumber;
    }

    public double getClatitude() {
        return clatitude;
    }

    public void setClatitude(double clatitude) {
        this.clatitude = clatitude;
    }

    public String getHead_picture() {
        return head_picture;
    }

    public void setHead_picture(String head_picture) {
        this.head_picture = head_picture;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public int getClient_id() {
        return client_id;
    }

    public void setClient_id(int client_id) {
        this.client_id = client_id;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public int getOrder_type() {
        return order_type;
    }

    /**
     * The order type is stored exactly as passed, with no range or value check.
     */
    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }
}
