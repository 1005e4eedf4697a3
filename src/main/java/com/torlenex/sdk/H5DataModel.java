/*
 * Receives one event that a web page sends in JSON form, mapped by Gson using the SerializedName
 * keys such as "X-Current-Url". Its fields are package-private and read by the H5 event builder.
 * When a key is missing, the long fields keep their default of 0 and the reference fields stay
 * null.
 */
package com.torlenex.sdk;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * It has no methods and exists only as a holder for the deserialized values.
 */
public class H5DataModel {


    /**
     * 响应头-页面事件类型
     */
    @SerializedName("Event")
    String event;

    /**
     * 属性-额外信息
     */
    @SerializedName("ExtraInfo")
    Map<String, String> extraInfo;

    /**
     * 响应头-访问页面的唯一Url
     */
    @SerializedName("X-Current-Url")
    String xCurrentUrl;

    /**
     * 响应头-带跳转时，源页面的唯一Url  例如A页面--跳转--B页面, B页面的X-Source-Url为A页面的X-Current-Url
     */
    @SerializedName("X-Source-Url")
    String xSourceUrl;

    /**
     * 设备的当前时间
     */
    @SerializedName("CurrentTime")
    long currentTime;

    /**
     * 当前页面的标题
     */
    @SerializedName("PageTitle")
    String pageTitle;

    /**
     * 当前页面会话的唯一标识
     */
    @SerializedName("PageSessionID")
    String pageSessionID;

    /**
     * app当前进程的唯一标识
     */
    @SerializedName("AppSessionID")
    String appSessionID;

    /**
     * 页面停留时间
     */
    @SerializedName("PageStayTime")
    long pageStayTime;

    /**
     * 页面加载时间
     */
    @SerializedName("PageLoadedTime")
    long pageLoadedTime;

}
