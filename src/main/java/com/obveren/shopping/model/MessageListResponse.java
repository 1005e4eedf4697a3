/*
 * Holds one page of messages. pagination gives total, size and current page. result lists items
 * with id, title, description, content type, content, main picture, message id, send time and biz.
 */
package com.obveren.shopping.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageListResponse {

    @SerializedName("pagination")
    public Pagination pagination;
    @SerializedName("result")
    public List<MessageItem> result;

    public static class Pagination {
        @SerializedName("total")
        public int total;
        @SerializedName("size")
        public int size;
        @SerializedName("current")
        public int current;
    }

    public static class MessageItem {

        @SerializedName("id")
        public int id;
        @SerializedName("title")
        public String title;
        /**
         * The JSON "desc" key fills description.
         */
        @SerializedName("desc")
        public String description;
        @SerializedName("contentType")
        public int contentType;
        @SerializedName("content")
        public String content;
        @SerializedName("mainPic")
        public String mainPic;
        @SerializedName("messageId")
        public String messageId;
        @SerializedName("sendTime")
        public String sendTime;
        @SerializedName("biz")
        public String biz;
    }
}
