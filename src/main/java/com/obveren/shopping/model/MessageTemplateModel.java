/*
 * Gson reads one message template, its unread count and the latest internal message nested inside
 * it.
 */
package com.obveren.shopping.model;

import com.google.gson.annotations.SerializedName;

public class MessageTemplateModel {
    /**
     * Starts at 0, so a response without "unReadCount" reads as zero unread, because Gson leaves a
     * missing key at the field's initial value.
     */
    @SerializedName("unReadCount")
    public int unreadCount = 0;
    @SerializedName("template")
    public TemplateInfo template;


    public static class TemplateInfo {

        /**
         * Typed as Object, so Gson fills it with whatever JSON shape arrives (string, number, map
         * or list), and callers must check the runtime type before use.
         */
        @SerializedName("templateIcon")
        public Object logoUrl;
        @SerializedName("internalMsg")
        public InternalMessage latestMessage;
        @SerializedName("templateId")
        public String templateId;
        /**
         * The field is bound to the key spelled "customFiled", so only that exact spelling fills
         * it.
         */
        @SerializedName("customFiled")
        public String extra;
        @SerializedName("templateName")
        public String templateName;
        @SerializedName("sort")
        public int sort;

        public static class InternalMessage {
            @SerializedName("contentType")
            public int contentType;
            @SerializedName("title")
            public String title;
            @SerializedName("content")
            public String content;
            @SerializedName("desc")
            public String description;

            /**
             * msgId takes the numeric "id", while messageId takes a separate string key, so the
             * two are distinct values.
             */
            @SerializedName("id")
            public int msgId;

            @SerializedName("mainPic")
            public String mainPic;
            @SerializedName("messageId")
            public String messageId;
            @SerializedName("sendTime")
            public String createTime;
            /**
             * Also Object, so its runtime type depends on the JSON it receives.
             */
            @SerializedName("biz")
            public Object biz;
        }
    }
}
