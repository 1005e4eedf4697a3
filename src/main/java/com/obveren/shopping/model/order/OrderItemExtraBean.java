/*
 * Extra data for one order item: group-buy parameters, referenced promotions, and two id strings
 * for a name-card salesman and a commission user.
 */
package com.obveren.shopping.model.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderItemExtraBean {
    @SerializedName("group_buy_params")
//团购参数
    public GroupBuyParamsBean groupBuyParams;
    @SerializedName("promotion")
    public List<PromotionRefBean> promotion;//优惠活动
    @SerializedName("name_card_salesman_id")
    public String nameCardSalesmanId;//名片销售ID
    @SerializedName("commission_ucenter_id")
    public String commissionUcenterId;//提成用户ID

    /**
     * Group-buy parameters. Per the sample, type "buy", mode "simple" and object_id 1 all arrive
     * as strings, the last as "1".
     */
    public static class GroupBuyParamsBean {
        /**
         * type : buy
         * mode : simple
         * object_id : 1
         */
        @SerializedName("type")
        public String type;
        @SerializedName("object_id")
        public String objectId;
        //拼团状态
        @SerializedName("mode")
        public String mode;//参加拼团的方式

    }

    /**
     * A reference to one promotion: which promotion, the role taken in it and its type, all kept
     * as text.
     */
    public static class PromotionRefBean {
        /**
         * role : join
         * type : group_buy
         * promotion_id : 1
         */
        @SerializedName("promotion_id")
        public String promotionId;
        //优惠ID
        @SerializedName("role")
        public String role;//角色
        @SerializedName("type")
        public String type;
        //类型
    }

}
