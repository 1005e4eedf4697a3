/*
 * Gson target that gathers what the order confirmation call returns: selected cart goods,
 * addresses, amounts, invoice settings, order flags, ID cards, per-shop regions, a cart ticket and
 * a list of order items.
 */
package com.obveren.shopping.model.order;

import com.google.gson.annotations.SerializedName;
import com.obveren.shopping.model.AddressDetailModel;
import com.obveren.shopping.model.UserIdDetailModel;

import java.util.List;

/*
 *
 * " order_confirm " 接口返回各种消息数据的Bean
 *
 */

public class OrderConfirmBean {

    @SerializedName("cart")
    public OrderCartBean cart;//选中的商品
    @SerializedName("address")
    public List<AddressDetailModel> addressList;//地址列表
    /**
     * The same amount type as OrderPriceBean.amount.
     */
    @SerializedName("amounts")
    public OrderConformAmountBean amount;//金额
    @SerializedName("invoice")
    public OrderInvoiceSettingBean settings;//发票
    @SerializedName("assist")
    public OrderAssistBean assist;//订单策略
    @SerializedName("idCards")
    public List<UserIdDetailModel> idCardList;//证件list
    @SerializedName("orderFormRegionList")
    public List<OrderRegionBean> regions;
    @SerializedName("cartTicket")
    public String cartTicket;//购物车ticket
    /**
     * Filled from the JSON key "enableSubscribe". The field name differs from the key, so search
     * by the key when tracing the response.
     */
    @SerializedName("enableSubscribe")
    public List<OrderItemBean> inventory;

}
