/*
 * Receives fast-booking data as a mutable bean, with one getter and setter per private field that
 * store or return the value unchanged. Unlike the other classes in this package, coordinates,
 * forecast distance and forecast time are Strings here, so any arithmetic on them needs parsing by
 * the caller. forecastprice is a double, and clientid and ordertype are ints. Defaults are Java's
 * own: null for Strings and 0 for numbers.
 */
package com.caldarix.tailwind.enity;

/**
 * @ClassName: FastSubscribeOrderMessage
 * @Description: 快速预约接收对象
 */
public class FastSubscribeOrderMessage {
    /**
     * As a binary double, the price cannot hold every decimal amount exactly; for example, 0.1 is
     * stored approximately.
     */
    private double forecastprice;
    private int ordertype;
    private int clientid;
    /**
     * Latitude and longitude are free text. Non-numeric or empty strings are stored without
     * complaint.
     */
    private String latitude;
    private String longitude;
    private String forecasttime;
    private String startaddress;
    private String leavedate;
    /**
     * type is a String while ordertype is an int. They are separate fields, and nothing here keeps
     * them consistent with each other.
     */
    private String type;
    private String head_picture;
    private String forecastdistance;
    private String phone;
    private String endaddress;
    /**
     * mlongitude and mlatitude are Strings here, whereas fields of the same names in the other
     * classes of this package are doubles.
     */
    private String mlongitude;
    private String mlatitude;
    /**
     * ordernumber is text and is never generated or checked for uniqueness in this class.
     */
    private String ordernumber;
    private String nickname;
    public int getClientid() {
        return clientid;
    }

    public void setClientid(int clientid) {
        this.clientid = clientid;
    }

    public String getForecasttime() {
        return forecasttime;
    }

    public void setForecasttime(String forecasttime) {
        this.forecasttime = forecasttime;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getStartaddress() {
        return startaddress;
    }

    public void setStartaddress(String startaddress) {
        this.startaddress = startaddress;
    }

    public String getLeavedate() {
        return leavedate;
    }

    public void setLeavedate(String leavedate) {
        this.leavedate = leavedate;
    }

    public String getHead_picture() {
        return head_picture;
    }

    public void setHead_picture(String head_picture) {
        this.head_picture = head_picture;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getForecastdistance() {
        return forecastdistance;
    }

    public void setForecastdistance(String forecastdistance) {
        this.forecastdistance = forecastdistance;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEndaddress() {
        return endaddress;
    }

    public void setEndaddress(String endaddress) {
        this.endaddress = endaddress;
    }

    public String getMlongitude() {
        return mlongitude;
    }

    public void setMlongitude(String mlongitude) {
        this.mlongitude = mlongitude;
    }

    public String getMlatitude() {
        return mlatitude;
    }

    public void setMlatitude(String mlatitude) {
        this.mlatitude = mlatitude;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public double getForecastprice() {
        return forecastprice;
    }

    /**
     * Any double is stored, including negative values and NaN.
     */
    public void setForecastprice(double forecastprice) {
        this.forecastprice = forecastprice;
    }

    public int getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(int ordertype) {
        this.ordertype = ordertype;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Returns the stored text unchanged, or null if the setter was never called.
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
