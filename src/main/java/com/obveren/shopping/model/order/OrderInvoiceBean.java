/*
 * Holds the invoice attached to an order: type, title, company and bank details, an action code
 * and a nested info block. The outer and nested beans share several keys but differ in types. For
 * example, type is a string outside and an int inside, so the two cannot be assumed to hold the
 * same form.
 */
package com.obveren.shopping.model.order;

import com.google.gson.annotations.SerializedName;

/*
 * 普通发票信息模块
 */

public class OrderInvoiceBean {
    @SerializedName("type")
    public String type;//发票类型
    @SerializedName("title")
    public String title;//发票标题
    @SerializedName("unit_name")
    public String unitName;//开票公司名称
    /**
     * tfn is untyped, so Gson may leave a string, number or map here depending on the JSON; cast
     * with care.
     */
    @SerializedName("tfn")
    public Object tfn;
    @SerializedName("reg_addr")
    public String regAddr;
    @SerializedName("reg_tel")
    public String regTel;
    @SerializedName("open_bank")
    public String openBank;
    @SerializedName("bank_account")
    public String bankAccount;
    @SerializedName("action")
    public int action;
    @SerializedName("info")
    public InvoiceInfoBean info;

    /**
     * Fuller invoice record that includes receiver contact fields. userId, type, action and
     * contentOption parse as ints and default to 0 when absent.
     */
    public static class InvoiceInfoBean {
        @SerializedName("channel")
        public String channel;
        @SerializedName("user_id")
        public int userId;
        @SerializedName("title")
        public String title;
        // 发票种类
        @SerializedName("type")
        public int type;
        @SerializedName("action")
        public int action;
        @SerializedName("content_option")
        public int contentOption;
        @SerializedName("unit_name")
        public String unitName;
        @SerializedName("receiver_name")
        public String receiverName;
        @SerializedName("taxpayer_idNumber")
        public String taxpayerIdNumber;
        @SerializedName("reg_address")
        public String regAddress;
        @SerializedName("reg_tel")
        public String regTel;
        @SerializedName("open_bank")
        public String openBank;
        @SerializedName("bank_account")
        public String bankAccount;
        @SerializedName("receiver_region")
        public String receiverRegion;
        @SerializedName("receiver_address")
        public String receiveAddress;
        @SerializedName("receiver_email")
        public String email;
        @SerializedName("receiver_tel")
        public String receiverTel;
    }


}
