/*
 * Holds an order count plus an untyped extra object, with int constants 1, 2 and 3 naming three
 * type codes.
 */
package com.obveren.shopping.model.order;

/**
 * 订单辅助信息
 */

public class OrderAuxInfo {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_GROUP = 2;
    public static final int TYPE_EXCHANGE = 3;

    /** 订单数量 **/
    public int count;
    /** 拼团，商品等信息 **/
    public Object extra;
}
