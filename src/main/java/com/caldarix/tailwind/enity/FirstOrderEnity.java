/*
 * Holds one row of an order-taking list as a mutable bean, each private field paired with a getter
 * and setter that pass values through unchanged. Besides order data, it carries vehicle text in
 * carName, car_series and plate_number, and a count in ordersum. Unset numbers read 0 and unset
 * Strings read null.
 */
package com.caldarix.tailwind.enity;

/**
 * @ClassName: FirstOrderEnity
 * @Description: 接单列表
 */
public class FirstOrderEnity {
    //#region 变量定义
    private double clatitude;
    private int client_id;
    private double clongitude;
    private String carName;
    private String endAddress;
    private String head_picture;
    private String leave_date;
    private double mlatitude;
    private double mlongitude;
    /**
     * orderdate is text with no format enforced, unlike nothing; it is returned exactly as set.
     */
    private String orderdate;
    private int orderid;
    private int order_type;
    private int orderstate;
    /**
     * paystate is a plain int with no range check.
     */
    private int paystate;
    private String phone;
    private int ride_number;
    private String startAddress;
    private String order_number;
    /**
     * The plate number is free text and is not validated.
     */
    private String plate_number;
    /**
     * driverid and driver_id are separate int fields with their own accessors. Writing one never
     * updates the other, so getDriverid and getDriver_id can return different values.
     */
    private int driverid;
    private String car_series;
    /**
     * ordersum is only what a caller stored; nothing here counts orders to produce it.
     */
    private int ordersum;
    /**
     * ordermileage and totalMoney are Strings here, unlike the int mileage and money fields in the
     * other order classes. Arithmetic on them needs parsing first, and a non-numeric value is
     * stored as given.
     */
    private String ordermileage;
    private String totalMoney;
    private int driver_id;
    //#endregion 变量定义

    //#region 定义获得/设置的方法
    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCar_series() {
        return car_series;
    }

    public void setCar_series(String car_series) {
        this.car_series = car_series;
    }

    public int getPaystate() {
        return paystate;
    }

    public void setPaystate(int paystate) {
        this.paystate = paystate;
    }

    public String getOrderdate() {
        return orderdate;
    }

    public void setOrderdate(String orderdate) {
        this.orderdate = orderdate;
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

    /**
     * Reads driverid only, never driver_id.
     */
    public int getDriverid() {
        return driverid;
    }

    public void setDriverid(int driverid) {
        this.driverid = driverid;
    }

    public String getPlate_number() {
        return plate_number;
    }

    public void setPlate_number(String plate_number) {
        this.plate_number = plate_number;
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

    public int getRide_number() {
        return ride_number;
    }

    public void setRide_number(int ride_number) {
        this.ride_number = ride_number;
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

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    /**
     * Reads driver_id only, never driverid.
     */
    public int getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(int driver_id) {
        this.driver_id = driver_id;
    }

    public int getOrdersum() {
        return ordersum;
    }

    public void setOrdersum(int ordersum) {
        this.ordersum = ordersum;
    }

    public String getOrdermileage() {
        return ordermileage;
    }

    public void setOrdermileage(String ordermileage) {
        this.ordermileage = ordermileage;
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

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    /**
     * Returns null until setTotalMoney is called, because the field is a String.
     */
    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }
    //#endregion 定义获得/设置的方法
}
