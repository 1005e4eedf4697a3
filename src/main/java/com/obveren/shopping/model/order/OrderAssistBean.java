/*
 * Collects per-order flags from the response: what the order contains, whether an ID card is
 * needed, group-buy and sec-kill flags, offline and invoice permission, and the activity e-card
 * block. Every boolean defaults to false when its key is absent.
 */
package com.obveren.shopping.model.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/*
 * 各个功能的判断
 *
 * 订单是否是虚拟商品
 */

public class OrderAssistBean {
    @SerializedName("contain")
    public ContainBean contain;
    @SerializedName("need_id_card")
    public boolean needIdCard;
    @SerializedName("is_group_buy")
    public boolean isGroupBuy;
    @SerializedName("is_sec_kill_buy")
    public boolean isSecKillBuy;
    @SerializedName("allow_offline")
    public boolean allowOffline;
    @SerializedName("allow_invoice")//是否开发票
    public boolean allowInvoice;
    @SerializedName("allow_activity_ecard")
    public ActivityEcardBean allowActivityEcard;//活动电子卡

    /**
     * Content flags for the order; the sample in its comment shows the expected JSON shape.
     */
    public static class ContainBean {
        /**
         * is_virtual : true
         * hai_tao : false
         * e_card : false
         */
        @SerializedName("is_virtual")
        public boolean isVirtual;
        @SerializedName("hai_tao")
        public boolean haiTao;
        @SerializedName("e_card")
        public boolean eCard;
    }

    /**
     * Activity e-card settings. Amount is kept as text, so a value like 300 arrives as the string
     * "300" and callers must parse it.
     */
    public static class ActivityEcardBean {
        /**
         * status : 1
         * disable_sku_ids : ["1","2","3"]
         * amount : 300
         */
        @SerializedName("status")
        public int status;
        @SerializedName("amount")
        public String amount;
        @SerializedName("disable_sku_ids")
        public List<String> disableSkuIds;
    }
}
