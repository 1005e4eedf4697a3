/*
 * Holds one settlement line parsed from JSON: cart, item and SKU ids, quantity, creation time and
 * remark as strings, plus an extra payload of any type T.
 */
package com.obveren.shopping.model.cart;

import com.google.gson.annotations.SerializedName;

public class SettlementItem<T> {

    @SerializedName("cart_id")
    public String cartId;

    @SerializedName("item_id")
    public String itemId;

    @SerializedName("sku_id")
    public String skuId;

    @SerializedName("quantity")
    public String quantity;

    /**
     * Gson can deserialize extra into T only when given the full generic type, for example through
     * a TypeToken. Otherwise it builds a generic map.
     */
    @SerializedName("extra")
    public T extra;

    @SerializedName("created_at")
    public String createdAt;

    public String remark;

    public void setExtra(T extra) {
        this.extra = extra;
    }
}
