/*
 * Declares the order endpoints as a Retrofit service: invalid-supply checks, order and shop-order
 * lookups, order preview and recalculation, coupon lookup, order creation and group-buy checks.
 * Form-encoded methods send each argument as a field, GET methods send query parameters, and one
 * overload posts a body built by the caller. Some paths are declared twice with different
 * parameters or response models, so the method chosen decides what is sent and how the reply is
 * parsed.
 */
package com.obveren.shopping.api;

import com.obveren.shopping.model.StatusModel;
import com.obveren.shopping.model.OrderPriceChangeModel;
import com.obveren.shopping.model.order.CouponListBean;
import com.obveren.shopping.model.order.InvalidInventoryModel;
import com.obveren.shopping.model.order.OrderConfirmBean;
import com.obveren.shopping.model.order.OrderDetail;
import com.obveren.shopping.model.order.OrderIdBean;
import com.obveren.shopping.model.order.OrderObjectRef;
import com.obveren.shopping.model.order.OrderPriceBean;
import com.obveren.shopping.model.order.OrderSummaryBean;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * recalculateOrder and applyCouponRecalculate both post to order/applyCouponRecalculate but take
 * the coupon and red-packet codes in opposite order (couponCode then hbCodes versus hbCodes then
 * couponCode), and only the first sends subscribe, buyMode, bizMode and bizAttr; both are plain
 * Strings, so swapping arguments between them would send each code in the other's field.
 */
public interface OrderSubmitService {

    /**
     * The addressId argument is sent under the field name address, the same name that
     * initOrderInfo and the form-encoded createOrder use.
     */
    @FormUrlEncoded
    @POST("order/getInvalidSupplyGoods")
    Observable<List<InvalidInventoryModel>> getInvalidSupplyGoods(@Field("address") String addressId, @Field("subscribe") String subscribe);

    /**
     * Both order lookups send the number as the query parameter no; only the path differs,
     * user/order/info here versus user/shopOrder/info below, and each reply has its own model.
     */
    @GET("user/order/info")
    Observable<OrderSummaryBean> getOrderInfo(@Query("no") String orderNo);

    @GET("user/shopOrder/info")
    Observable<OrderDetail> getShopOrderInfo(@Query("no") String orderNo);

    /**
     * 获取订单预览
     *
     * @param subscribe 是否订阅
     * @param buyMode   购买模式
     * @param bizMode   业态
     * @param bizAttr   业态属性
     */
    @FormUrlEncoded
    @POST("order/init")
    Observable<OrderConfirmBean> initOrderInfo(@Field("subscribe") String subscribe, @Field("buyMode") String buyMode, @Field("bizMode") String bizMode, @Field("bizAttr") String bizAttr, @Field("address") String address);

    /**
     * 订单预览重新计算
     *
     * @param coupon    优惠码
     * @param hbCodes   红包code
     * @param orderData 订单数据
     * @param subscribe 是否订阅
     * @param buyMode   购买模式
     * @param bizMode   业态
     * @param bizAttr   业态属性
     */
    @FormUrlEncoded
    @POST("order/applyCouponRecalculate")
    Observable<OrderConfirmBean> recalculateOrder(@Field("orderData") String orderData, @Field("couponCode") String coupon, @Field("hbCodes") String hbCodes, @Field("subscribe") String subscribe, @Field("buyMode") String buyMode, @Field("bizMode") String bizMode, @Field("bizAttr") String bizAttr);

    /**
     * 使用优惠码和红包重新计算
     */
    @FormUrlEncoded
    @POST("order/applyCouponRecalculate")
    Observable<OrderPriceBean> applyCouponRecalculate(@Field("orderData") String orderData, @Field("hbCodes") String hbCodes, @Field("couponCode") String coupon);

    /**
     * 获取优惠券红包
     *
     * @param enabledGoods 需要查询的商品编号
     */
    @FormUrlEncoded
    @POST("promotion/getTradeCoupons")
    Observable<CouponListBean> getCouponsAndRadPackages(@Field("enabled_goods") String enabledGoods);

    /**
     * 创建订单
     *
     * @param address   送货地址ID
     * @param subscribe 是否订阅
     * @param buyMode   购买模式
     */
    @FormUrlEncoded
    @POST("order/create")
    Observable<OrderPriceChangeModel> createOrder(@Field("address") String address, @Field("cardId") String cardId, @Field("invoiceId") String invoiceId, @Field("couponCode") String coupon, @Field("hbCodes") String hbCodes, @Field("subscribe") String subscribe, @Field("buyMode") String buyMode, @Field("bizMode") String bizMode, @Field("bizAttr") String bizAttr, @Field("buyMessages") String buyMessages, @Field("paymentType") String paymentType);

    /**
     * 创建门店自提订单
     *
     * @param eqnumCode 门店编号
     * @param shopId    门店ID
     */
    @FormUrlEncoded
    @POST("trgo/trShopOrderCreate")
    Observable<OrderIdBean> selfStoreCreatOrder(@Field("eqnum_code") String eqnumCode, @Field("shop_id") String shopId);

    /**
     * 获取推广奖活动信息
     */
    @POST("order/groupBuyInfo")
    @FormUrlEncoded
    Observable<OrderObjectRef> groupBuyInfo(@Field("order_no") String orderNo);

    /**
     * 检查推广奖
     */
    @FormUrlEncoded
    @POST("promotion/checkGroupBuy")
    Observable<StatusModel> checkGroupBuy(@Field("promotion_id") String promotionId, @Field("object_id") String mObjectId, @Field("group_type") String orderType, @Field("order_no") String orderNo);

    /**
     * Posts to the same order/create path as the form-encoded createOrder, but the caller builds
     * the whole body, so the field names and encoding are whatever that body holds; the reply uses
     * the same OrderPriceChangeModel.
     */
    @POST("order/create")
    Observable<OrderPriceChangeModel> createOrder(@Body RequestBody body);

}
