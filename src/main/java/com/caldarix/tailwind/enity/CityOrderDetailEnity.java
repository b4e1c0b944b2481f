/*
 * Holds one order's fields as a mutable bean. Every private field is reached only through a paired
 * getter and setter, which store or return the value unchanged, with no validation, conversion or
 * link between fields. Until a setter runs, each int and double reads 0 and each String reads
 * null. Getter names copy the field names, underscores included, so under JavaBeans naming
 * getOrder_state exposes a property called order_state.
 */
package com.caldarix.tailwind.enity;

public class CityOrderDetailEnity{
    //#region 变量定义
    private double clatitude;
    /**
     * Ids are plain ints, so an instance that was never given one reports 0 rather than an absent
     * value, and 0 cannot be told apart from a real id of 0.
     */
    private int client_id;
    private double clongitude;
    /**
     * Money fields are ints, so they hold whole units only. The class never combines coupon_money
     * with total_money, so any amount after a coupon has to be worked out by whoever reads them.
     */
    private int coupon_money;
    private int driver_id;
    private String endAddress;
    private String head_picture;
    private int id;
    /**
     * leave_date and leavedate are two separate fields with separate accessors. Setting one leaves
     * the other as it was, so both can hold different text at once.
     */
    private String leave_date;
    private String leavedate;
    /**
     * Coordinates are doubles that read 0.0 until set, which looks the same as a genuine zero
     * latitude or longitude.
     */
    private double mlatitude;
    private double mlongitude;
    private String nickname;
    private String phone;
    /**
     * Dates are kept as text. No parsing or format check happens here, so the exact string that
     * was set is the string returned.
     */
    private String order_date;
    /**
     * order_state, state, pay_state, order_type and car_type are bare ints with no range check, so
     * any value, negatives included, is stored as given.
     */
    private int order_state;
    private int car_type;
    private int order_type;
    private int pay_state;
    private int payment;
    private int state;
    private String startAddress;
    private String startStation;
    private int total_money;
    private int order_score;
    private int order_mileage;
    private String order_number;
    private int ride_number;
    //#endregion 变量定义

    public String getPhone() {
        return phone;
    }

    /**
     * A null phone is accepted and later returned as null.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getOrder_state() {
        return order_state;
    }

    public void setOrder_state(int order_state) {
        this.order_state = order_state;
    }

    public double getClongitude() {
        return clongitude;
    }

    public void setClongitude(double clongitude) {
        this.clongitude = clongitude;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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

    public int getCar_type() {
        return car_type;
    }

    public void setCar_type(int car_type) {
        this.car_type = car_type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    //#region 定义获得/设置的方法
    public int getCoupon_money() {
        return coupon_money;
    }

    public void setCoupon_money(int coupon_money) {
        this.coupon_money = coupon_money;
    }

    public int getRide_number() {
        return ride_number;
    }

    public void setRide_number(int ride_number) {
        this.ride_number = ride_number;
    }

    public String getStartStation() {
        return startStation;
    }

    public void setStartStation(String startStation) {
        this.startStation = startStation;
    }

    public double getMlatitude() {
        return mlatitude;
    }

    public void setMlatitude(double mlatitude) {
        this.mlatitude = mlatitude;
    }

    public int getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(int driver_id) {
        this.driver_id = driver_id;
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

    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    public int getPay_state() {
        return pay_state;
    }

    public void setPay_state(int pay_state) {
        this.pay_state = pay_state;
    }

    public int getTotal_money() {
        return total_money;
    }

    public void setTotal_money(int total_money) {
        this.total_money = total_money;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public int getPayment() {
        return payment;
    }

    public void setPayment(int payment) {
        this.payment = payment;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Reads only leavedate. getLeave_date reads the other field, so the two getters may disagree.
     */
    public String getLeavedate() {
        return leavedate;
    }

    public void setLeavedate(String leavedate) {
        this.leavedate = leavedate;
    }

    public int getOrder_score() {
        return order_score;
    }

    public void setOrder_score(int order_score) {
        this.order_score = order_score;
    }

    public int getOrder_mileage() {
        return order_mileage;
    }

    /**
     * Mileage is held as a whole number. The class computes nothing from it, and total_money is
     * not derived from mileage here.
     */
    public void setOrder_mileage(int order_mileage) {
        this.order_mileage = order_mileage;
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

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }
    //#endregion 定义获得/设置的方法
}
