/*
 * Holds an invoice payload that Gson maps from JSON into two parts: the user's saved invoice
 * details and the shop's invoice options. Each field is bound by @SerializedName to its exact JSON
 * key, so the Java names can differ from the snake_case keys. Every class here, including the
 * nested ones, implements Serializable, because Java serialization of the outer object also writes
 * each nested bean it reaches.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BillInfoModel implements Serializable {

    @SerializedName("user_invoice")
    public UserInvoiceBean userInvoice;
    @SerializedName("shop_invoice")
    public ShopInvoiceBean shopInvoice;

    /**
     * Any key missing from the JSON leaves its field at the Java default: null for the strings and
     * for userAddr, and 0 for int fields such as userId, createTime and invoiceId.
     */
    public static class UserInvoiceBean implements Serializable {
        @SerializedName("user_id")
        public int userId;
        @SerializedName("invoice_name")
        public String invoiceName;
        @SerializedName("create_time")
        public int createTime;
        @SerializedName("bank_account")
        public String bankAccount;
        @SerializedName("reg_addr")
        public String regAddr;
        @SerializedName("receiver_region")
        public String receiverRegion;
        @SerializedName("invoice_content")
        public int invoiceContent;
        @SerializedName("receiver_name")
        public String receiverName;
        /**
         * This key mixes snake case with camel case, and it must match the JSON exactly or
         * taxpayerIdNumber stays null.
         */
        @SerializedName("taxpayer_idNumber")
        public String taxpayerIdNumber;
        @SerializedName("user_addr")
        public UserAddrBean userAddr;
        @SerializedName("receiver_addr")
        public String receiverAddr;
        @SerializedName("invoice_type")
        public String invoiceType;
        @SerializedName("unit_name")
        public String unitName;
        @SerializedName("open_bank")
        public String openBank;
        @SerializedName("invoice_id")
        public int invoiceId;
        @SerializedName("billing_mode")
        public int billingMode;
        @SerializedName("reg_tel")
        public String regTel;
        @SerializedName("email")
        public String email;
        @SerializedName("receiver_tel")
        public String receiverTel;
        @SerializedName("update_time")
        public int updateTime;
        @SerializedName("action")
        public int action;

        public static class UserAddrBean implements Serializable {
            @SerializedName("area")
            public String area;
            @SerializedName("addr")
            public String addr;
            @SerializedName("mobile")
            public String mobile;
            @SerializedName("name")
            public String name;
        }
    }

    /**
     * Both lists stay null, not empty, when their key is absent, so check them before iterating.
     */
    public static class ShopInvoiceBean implements Serializable {
        @SerializedName("invoice_type")
        public List<String> invoiceType;
        @SerializedName("invoice_content")
        public List<InvoiceContentBean> invoiceContent;

        /**
         * Each entry pairs a numeric id with its display text.
         */
        public static class InvoiceContentBean implements Serializable {
            @SerializedName("id")
            public int id;
            @SerializedName("text")
            public String text;
        }
    }
}
