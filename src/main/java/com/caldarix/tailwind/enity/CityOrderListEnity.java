/*
 * Carries one entry of an order list as a mutable bean whose private fields are each read and
 * written by a matching getter and setter, with no checks or derived values. Unset ints and
 * doubles read 0 and unset Strings read null. Its fields overlap the detail class in this package
 * but under different names, such as orderid and orderNumber here against id and order_number
 * there, so the two are not interchangeable by property name.
 */
package com.caldarix.tailwind.enity;

/**
 * @ClassName: CityOrderListEnity
 * @Description: 市内接单列表对象
 */
public class CityOrderListEnity {

    //#region 变量定义
    private double clatitude;
    private int client_id;
    private double clongitude;
    private String endAddress;
    private String head_picture;
    private String leave_date;
    private double mlatitude;
    private double mlongitude;
    private String nickname;
    private String phone;
    /**
     * orderid is an int that reads 0 until set.
     */
    private int orderid;
    /**
     * Distance is a whole-number int, stored without any unit conversion or rounding of its own.
     */
    private int orderMileage;
    /**
     * orderstate is kept exactly as given; no set of allowed values is enforced.
     */
    private int orderstate;
    private String orderNumber;
    private int rideNumber;
    private int order_type;
    private String startStation;
    /**
     * total_money is an int, so it carries whole units only and never a fractional amount.
     */
    private int total_money;
    private String startAddress;
    //#endregion 变量定义

    //#region 定义获得/设置的方法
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

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getHead_picture() {
        return head_picture;
    }

    public void setHead_picture(String head_picture) {
        this.head_picture = head_picture;
    }

    public int getOrderstate() {
        return orderstate;
    }

    public void setOrderstate(int orderstate) {
        this.orderstate = orderstate;
    }

    public double getClatitude() {
        return clatitude;
    }

    public void setClatitude(double clatitude) {
        this.clatitude = clatitude;
    }

    public int getClient_id() {
        return client_id;
    }

    public void setClient_id(int client_id) {
        this.client_id = client_id;
    }

    public int getRideNumber() {
        return rideNumber;
    }

    public void setRideNumber(int rideNumber) {
        this.rideNumber = rideNumber;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Returns the departure text exactly as it was set, or null if it never was.
     */
    public String getLeave_date() {
        return leave_date;
    }

    public void setLeave_date(String leave_date) {
        this.leave_date = leave_date;
    }

    public String getStartStation() {
        return startStation;
    }

    public void setStartStation(String startStation) {
        this.startStation = startStation;
    }

    public double getClongitude() {
        return clongitude;
    }

    public void setClongitude(double clongitude) {
        this.clongitude = clongitude;
    }

    public int getTotal_money() {
        return total_money;
    }

    public void setTotal_money(int total_money) {
        this.total_money = total_money;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public int getOrderMileage() {
        return orderMileage;
    }

    /**
     * Any int is accepted, including negative values.
     */
    public void setOrderMileage(int orderMileage) {
        this.orderMileage = orderMileage;
    }
    //#endregion 定义获得/设置的方法
}
