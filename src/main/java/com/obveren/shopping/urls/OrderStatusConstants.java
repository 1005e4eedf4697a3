/*
 * Holds the order-tab status strings sent as the status query, plus a set of page-size constants.
 */
package com.obveren.shopping.urls;

/**
 * "订单数据参数"
 */
public class OrderStatusConstants {

    /**
     * The order search calls always send this as their status.
     */
    public static final String allTab = "all";
    public static final String waitPayTab = "waitPay";
    public static final String waitSendTab = "waitSend";
    public static final String waitConfirmTab = "waitConfirm";
    public static final String waitRateTab = "waitRate";

    /**
     * The page sizes do not rank by name; in order of value they are 10, 20 small, 25 large, 30
     * medium, 31, 40, 50 and 60.
     */
    public static final int defaultPageSize = 10;

    public static final int altPageSize = 31;

    public static final int largePageSize = 25;
    public static final int smallPageSize = 20;
    public static final int mediumPageSize = 30;
    public static final int xlPageSize = 40;

    public static final int maxPageSize = 50;
    public static final int hugePageSize = 60;
}
