/*
 * Gson model for the card wallet balance: totals for the whole amount, the usable part and the
 * frozen part, plus one entry per card type with the same three amounts.
 */
package com.synono.pay.module.cardbag.model.ecardcenter;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 卡包model
 */
public class EcardListModel {


    /**
     * totalAmount : 128.36
     * totalUsableAmount : 118.36
     * totalFreezeAmount : 10.0
     * list : [{"ecardType":"SCORE","amount":238.36,"usableAmount":128.36,"freezeAmount":110}]
     */

    @SerializedName("totalAmount")
    public double totalAmount;
    /**
     * In the sample the totals add up: usable 118.36 plus frozen 10.0 gives the total 128.36.
     */
    @SerializedName("totalUsableAmount")
    public double totalUsableAmount;
    @SerializedName("totalFreezeAmount")
    public double totalFreezeAmount;
    /**
     * Stays null when the reply has no list key, because Gson leaves absent fields unset.
     */
    @SerializedName("list")
    public List<ListBean> list;

    public static class ListBean {
        /**
         * ecardType : SCORE
         * amount : 238.36
         * usableAmount : 128.36
         * freezeAmount : 110
         */

        /**
         * 积分：SCORE
         * 挑错：PICK
         * 补充：SUPPLEMENT
         * 二维码支付-景区：TICKET_QR
         */
        @SerializedName("ecardType")
        public String ecardType;
        /**
         * In the sample, amount equals usableAmount plus freezeAmount, e.g. 128.36 + 110 = 238.36;
         * a number missing from the JSON stays 0.0.
         */
        @SerializedName("amount")
        public double amount;
        @SerializedName("usableAmount")
        public double usableAmount;
        @SerializedName("freezeAmount")
        public double freezeAmount;
    }
}
