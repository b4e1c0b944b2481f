/*
 * Read-only holder for the driver and vehicle details shown in the personal centre, including head
 * picture, plate, ID number and registration date.
 */
package com.caldarix.tailwind.enity;

/**
 * @ClassName: PersonCeterMessage
 * @Description: 个人中心的司机信息
 */
public class PersonCeterMessage {
    private String head_picture;
    private String car_name;
    private String city;
    /**
     * An int code, the same type as the gender that ReturnUtils.changePersonMessage sends.
     */
    private int sex;
    private String phone;
    private String plate_number;
    private String car_series;
    private String realname;
    /**
     * Kept as text; no date parsing happens here.
     */
    private String car_registerdate;
    private String identity_card;

    public String getHead_picture() {
        return head_picture;
    }

    public String getCar_name() {
        return car_name;
    }

    public String getCity() {
        return city;
    }

    public int getSex() {
        return sex;
    }

    public String getPhone() {
        return phone;
    }

    public String getPlate_number() {
        return plate_number;
    }

    public String getCar_series() {
        return car_series;
    }

    public String getRealname() {
        return realname;
    }

    public String getCar_registerdate() {
        return car_registerdate;
    }

    public String getIdentity_card() {
        return identity_card;
    }
}
