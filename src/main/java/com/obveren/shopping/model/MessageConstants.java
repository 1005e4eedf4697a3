/*
 * Holds message type and key constants, plus a category string and an untyped payload object.
 */
package com.obveren.shopping.model;

public class MessageConstants {

    public static final String TYPE_NOTIFICATION = "notification";
    public static final String TYPE_CUSTOMER_SERVICE = "customer_service";

    public static final String KEY_CONSULT_TIME = "consult_time";

    public String category;
    public Object payload;
}
