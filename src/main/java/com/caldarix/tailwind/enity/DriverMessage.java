/*
 * Holds a driver's profile and vehicle details; every field is read-only except the head picture.
 */
package com.caldarix.tailwind.enity;

/**
 * @ClassName: DriverMessage
 * @Description: 登录返回的司机信息（保存在 loginMessage/msg）
 */
public class DriverMessage {
    /**
     * An int, like the id that ReturnUtils.oneDriver and changePersonMessage send.
     */
    private int id;
    private String phone;
    private String headPicture;
    private String carName;
    /**
     * An int, matching the int gender that ReturnUtils.register and changePersonMessage send.
     */
    private int sex;
    private String carSeries;
    private String city;
    private String realname;
    private String plateNumber;
    /**
     * Stored as text; nothing here parses or checks the date.
     */
    private String carRegisterdate;
    private String identityCard;

    public int getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getHeadPicture() {
        return headPicture;
    }

    /**
     * The only setter, so the picture is the one field that can change after the object is built.
     */
    public void setHeadPicture(String headPicture) {
        this.headPicture = headPicture;
    }

    public String getCarName() {
        return carName;
    }

    public int getSex() {
        return sex;
    }

    public String getCarSeries() {
        return carSeries;
    }

    public String getCity() {
        return city;
    }

    public String getRealname() {
        return realname;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getCarRegisterdate() {
        return carRegisterdate;
    }

    public String getIdentityCard() {
        return identityCard;
    }
}
