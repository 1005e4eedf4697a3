/*
 * Carries one delivery address that Gson fills from JSON: recipient, region codes and names,
 * street text, and an identity card number with image paths, all as public fields with no
 * behavior.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * No equals or hashCode is defined, so equality is object identity. The JSON key "default" lands
 * in isDefault because default is a Java keyword, and absent keys leave false, 0 or null.
 */
public class Address {
    /**
     * id
     */
    @SerializedName("addressId")
    public int addressId;
    /**
     * 收货人姓名
     */
    @SerializedName("name")
    public String name;
    /**
     * 是否为默认地址
     */
    @SerializedName("default")
    public boolean isDefault;
    /**
     * 收货人手机号码
     */
    @SerializedName("phone")
    public String phone;
    /**
     * 省份编号
     */
    @SerializedName("provinceCode")
    public String provinceCode;
    /**
     * 省份名称
     */
    @SerializedName("provinceName")
    public String provinceName;
    /**
     * 城市编号
     */
    @SerializedName("cityCode")
    public String cityCode;
    /**
     * 城市名称
     */
    @SerializedName("cityName")
    public String cityName;
    /**
     * 区县编号
     */
    @SerializedName("districtCode")
    public String districtCode;
    /**
     * 区县名称
     */
    @SerializedName("districtName")
    public String districtName;
    /**
     * 地址
     */
    @SerializedName("address")
    public String address;
    /**
     * 身份证号
     */
    @SerializedName("idNumber")
    public String idNumber;
    /**
     * 身份证正面照路径
     */
    @SerializedName("idCardFront")
    public String idCardFront;
    /**
     * 身份证反面照路径
     */
    @SerializedName("idCardBack")
    public String idCardBack;
}
