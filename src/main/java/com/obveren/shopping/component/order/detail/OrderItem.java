package com.obveren.shopping.component.order.detail;

/**
 * One row of the order detail: its view type (see {@link OrderDetailItems}) and the model that row shows.
 */
public class OrderItem {
    public int type;
    public Object data;
}
