/*
 * Gson data holder whose public fields map to PascalCase JSON keys through SerializedName. The
 * mapping includes the hyphenated X-Source-Url and X-Current-Url keys, which cannot be Java
 * identifiers.
 */
package com.torlenex.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class RnDataModel {

    @SerializedName("AppSessionID")
    public String appSessionID;

    @SerializedName("PageSessionID")
    public String pageSessionID;

    @SerializedName("CurrentTime")
    public long currentTime;

    @SerializedName("ExtraInfo")
    public Map<String, String> extraInfo;

    @SerializedName("Event")
    public String event;

    @SerializedName("PageStayTime")
    public long pageStayTime;

    @SerializedName("PageTitle")
    public String pageTitle;

    @SerializedName("PageElement")
    public String pageElement;

    @SerializedName("X-Source-Url")
    public String xSourceUrl;

    @SerializedName("X-Current-Url")
    public String xCurrentUrl;
}
