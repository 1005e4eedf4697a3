/*
 * Pairs salesman and commission ids with promotion references, and the list starts empty if the
 * JSON omits "promotion".
 */
package com.obveren.shopping.model.cart;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SalesmanPromotion {
    @SerializedName("name_card_salesman_id")
    public String nameCardSalesmanId;
    @SerializedName("commission_ucenter_id")
    public String commissionUcenterId;
    @SerializedName("promotion")
    public List<PromotionRef> promotions = new ArrayList<>();
}
