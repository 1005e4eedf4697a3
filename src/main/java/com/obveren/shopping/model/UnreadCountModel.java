/*
 * Holds a single unread count, and a missing "unread_count" leaves it at 0.
 */
package com.obveren.shopping.model;

import com.google.gson.annotations.SerializedName;

public class UnreadCountModel {

    @SerializedName("unread_count")
    public int unreadCount;
}
