/*
 * Holds one page of fast-ride orders. Only the list of orders can be read, since state and msg
 * have no getters.
 */
package com.caldarix.tailwind.enity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: FastOrderListData
 * @Description: 快车订单列表的整个返回
 */
public class FastOrderListData {
    private String state;
    private String msg;
    /**
     * Starts as an empty list, so getData returns an empty list rather than null when no data was
     * ever set.
     */
    private List<DataBean> data = new ArrayList<>();

    public List<DataBean> getData() {
        return data;
    }

    /**
     * payment/payState: 0 未支付，1、2 已支付；c* 为上车点，m* 为目的地。
     */
    public static class DataBean {
        private int id;
        private String orderNumber;
        /**
         * clientId and orderNumber have the int and String types that
         * ReturnUtils.updateDriverOrderState and cancelOrder take.
         */
        private int clientId;
        private int orderType;
        private int payment;
        private int payState;
        private String startAddress;
        private String endAddress;
        /**
         * The coordinates are doubles, ready to build map points without any parsing.
         */
        private double clatitude;
        private double clongitude;
        private double mlatitude;
        private double mlongitude;
        /**
         * A String, like the money that ReturnUtils.getAlipayInfo and getWxsign post.
         */
        private String totalMoney;

        public int getId() {
            return id;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public int getClientId() {
            return clientId;
        }

        public int getOrderType() {
            return orderType;
        }

        public int getPayment() {
            return payment;
        }

        public int getPayState() {
            return payState;
        }

        public String getStartAddress() {
            return startAddress;
        }

        public String getEndAddress() {
            return endAddress;
        }

        public double getClatitude() {
            return clatitude;
        }

        public double getClongitude() {
            return clongitude;
        }

        public double getMlatitude() {
            return mlatitude;
        }

        public double getMlongitude() {
            return mlongitude;
        }

        public String getTotalMoney() {
            return totalMoney;
        }
    }
}
