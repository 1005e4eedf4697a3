/*
 * Static entry points for checkout: confirming an order, pricing it with a coupon, checking a
 * group buy, creating the order and reading order details. Every method goes through one
 * OrderSubmitService proxy on the primary host and returns its Observable unsubscribed.
 * createOrder is the only method that assembles a request body; the rest pass their arguments
 * straight to the service, and most of them share the cart ticket.
 */
package com.obveren.shopping.api;

import com.obveren.base.http.HttpBodyBuilder;
import com.obveren.shopping.model.OrderPriceChangeModel;
import com.obveren.shopping.model.StatusModel;
import com.obveren.shopping.model.order.CouponListBean;
import com.obveren.shopping.model.order.InvalidInventoryModel;
import com.obveren.shopping.model.order.OrderConfirmBean;
import com.obveren.shopping.model.order.OrderDetail;
import com.obveren.shopping.model.order.OrderIdBean;
import com.obveren.shopping.model.order.OrderObjectRef;
import com.obveren.shopping.model.order.OrderPriceBean;
import com.obveren.shopping.model.order.OrderSummaryBean;
import com.obveren.shopping.network.RetrofitFactory;
import com.obveren.shopping.urls.UrlConstants;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;

/**
 * "订单提交相关的接口"
 */
public class OrderSubmitApi {

    public static final OrderSubmitService orderSubmitService = RetrofitFactory
            .createService(UrlConstants.primaryHost, OrderSubmitService.class);

    public static Observable<OrderPriceChangeModel> createOrder(String address, String cardId,
            String couponCode, String invoiceId, String hbCodes, String subscribe,
            String buyMode, Map<String, String> buyMsg, String paymentType,
            String cartInfo, String cartTicket) {
        // Body keys do not always match parameter names: cartInfo is sent as bizAttr and buyMsg as
        // buyMessages, and bizMode is always online. The put calls also run in a different order
        // from the parameters, so check the key strings rather than the positions when adding or
        // renaming a field.
        RequestBody body = HttpBodyBuilder.create().put("address", address).put("cardId", cardId)
                .put("invoiceId", invoiceId).put("couponCode", couponCode)
                .put("hbCodes", hbCodes).put("subscribe", subscribe).put("buyMode", buyMode)
                .put("bizMode", "online").put("bizAttr", cartInfo)
                .put("buyMessages", buyMsg).put("cartTicket", cartTicket)
                .put("paymentType", paymentType).build();
        return orderSubmitService.createOrder(body);
    }

    //订单确认相关
    public static Observable<OrderConfirmBean> initOrderInfo(String cartTicket, String cardId,
            String coupon, String address) {
        // The service gets cartTicket, cardId, the fixed online mode, address and then coupon,
        // which is a different order from this method's own parameters.
        return orderSubmitService.initOrderInfo(cartTicket, cardId, "online", address, coupon);
    }

    public static Observable<CouponListBean> fetchCouponsAndRedPackets(String cartTicket) {
        return orderSubmitService.getCouponsAndRadPackages(cartTicket);
    }

    public static Observable<OrderObjectRef> fetchGroupBuyInfo(@org.jetbrains.annotations.NotNull String grouponId) {
        return orderSubmitService.groupBuyInfo(grouponId);
    }

    public static Observable<OrderPriceBean> applyCouponRecalculate(String cartTicket,
            String couponCode, String shippingAddressId) {
        // All three values are forwarded in the order they arrive.
        return orderSubmitService.applyCouponRecalculate(cartTicket, couponCode, shippingAddressId);
    }

    public static Observable<StatusModel> checkGroupBuy(String cartTicket, String grouponId,
            String buyMode, String shippingAddressId) {
        // cartTicket, grouponId, buyMode and shippingAddressId are passed in the order they
        // arrive.
        return orderSubmitService
                .checkGroupBuy(cartTicket, grouponId, buyMode, shippingAddressId);
    }


    public static Observable<OrderSummaryBean> fetchOrderInfo(String orderId) {
        return orderSubmitService.getOrderInfo(orderId);
    }

    public static Observable<OrderDetail> fetchShopOrderInfo(String orderId) {
        return orderSubmitService.getShopOrderInfo(orderId);
    }

    public static Observable<OrderIdBean> createSelfStoreOrder(String uClubId, String address) {
        return orderSubmitService.selfStoreCreatOrder(uClubId, address);
    }

    public static Observable<List<InvalidInventoryModel>> fetchInvalidSupplyGoods(
            String cartTicket, String address) {
        return orderSubmitService.getInvalidSupplyGoods(cartTicket, address);
    }
}
