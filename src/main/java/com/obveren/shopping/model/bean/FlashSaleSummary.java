/*
 * Models the flash sale overview from JSON: the ongoing marker and the list of all flash sale
 * promotions. Each promotion is described entirely by strings for ids, times, status, type, name
 * and rules. Both classes compare and hash by content, through Objects.equals and Objects.hash
 * over every field, and both use getClass() so a subclass never equals its parent.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

/**
 * "该接口 for 闪购列表页面 获取整个闪购活动信息"
 */

public class FlashSaleSummary {

    /**
     * "正在进行的闪购"
     */
    @SerializedName("ongoing")
    public String ongoing;
    /**
     * "所有闪购活动信息"
     */
    @SerializedName("flash_sale")
    public List<FlashSalePromotion> flashSale;

    /**
     * Only exact FlashSaleSummary instances can be equal. The flashSale lists compare element by
     * element through FlashSalePromotion.equals, and a null list only matches a null list.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        FlashSaleSummary that = (FlashSaleSummary) obj;
        return Objects.equals(ongoing, that.ongoing) &&
                Objects.equals(flashSale, that.flashSale);
    }

    /**
     * Hashes the same two fields equals uses, so equal summaries share a hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(ongoing, flashSale);
    }

    /**
     * "闪购信息类"
     */
    public static class FlashSalePromotion {
        /**
         * "闪购活动ID"
         */
        @SerializedName("promotion_id")
        public String promotionId;
        /**
         * "闪购活动开始时间"
         */
        @SerializedName("start_time")
        public String startTime;
        /**
         * "闪购活动结束时间"
         */
        @SerializedName("end_time")
        public String endTime;
        /**
         * "闪购活动发布时间"
         */
        @SerializedName("release_time")
        public String releaseTime;
        /**
         * "闪购活动展示时间"
         */
        @SerializedName("display_time")
        public String displayTime;
        /**
         * "闪购活动标识"
         */
        @SerializedName("flag")
        public String flag;
        /**
         * "闪购活动状态"
         */
        @SerializedName("status")
        public String status;
        /**
         * "闪购活动类型"
         */
        @SerializedName("type")
        public String type;
        /**
         * "闪购活动名称"
         */
        @SerializedName("name")
        public String name;
        /**
         * "ID"
         */
        @SerializedName("id")
        public String id;
        /**
         * "闪购活动规则"
         */
        @SerializedName("rules")
        public String rules;

        /**
         * All eleven fields are strings compared exactly, so ids or times that mean the same but
         * are written differently, such as "01" and "1", count as different.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            FlashSalePromotion that = (FlashSalePromotion) obj;
            return Objects.equals(promotionId, that.promotionId) &&
                    Objects.equals(startTime, that.startTime) &&
                    Objects.equals(endTime, that.endTime) &&
                    Objects.equals(releaseTime, that.releaseTime) &&
                    Objects.equals(displayTime, that.displayTime) &&
                    Objects.equals(flag, that.flag) &&
                    Objects.equals(status, that.status) &&
                    Objects.equals(type, that.type) &&
                    Objects.equals(name, that.name) &&
                    Objects.equals(id, that.id) &&
                    Objects.equals(rules, that.rules);
        }

        /**
         * Objects.hash starts at 1 and, for each of the same eleven fields equals checks,
         * multiplies by 31 and adds that field's hash, using 0 for null; equal promotions
         * therefore hash alike.
         */
        @Override
        public int hashCode() {
            return Objects.hash(promotionId, startTime, endTime, releaseTime, displayTime, flag, status, type, name, id, rules);
        }
    }
}
