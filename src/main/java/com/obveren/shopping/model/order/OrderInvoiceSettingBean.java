/*
 * Combines the shop's invoice switch and cart item id lists from JSON with client-side fields that
 * have no @SerializedName and start with defaults.
 */
package com.obveren.shopping.model.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/*
 * 发票模块
 * Description：是否需要开发票，和商家允许支持的类型
 *
 */

public class OrderInvoiceSettingBean {
    @SerializedName("allow_invoice")//商家是否允许开发票
    public boolean allowInvoice;
    @SerializedName("enabled_cart_items")
    public List<String> enabledCartItems;
    @SerializedName("disabled_cart_items")
    public List<String> disabledCartItems;

    public CouponListBean coupons;//优惠券和红包列表
    public OrderPriceBean price;
    /**
     * Gson runs these initializers through the implicit no-argument constructor, so the defaults
     * hold unless the JSON supplies the keys.
     */
    public String invoiceType = "电子发票";//默认电子发票
    public boolean invoiceRequested = false;
    public boolean invoiceAvailable = true;

}
