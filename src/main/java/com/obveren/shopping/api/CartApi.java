/*
 * Declares the cart endpoints as a Retrofit service: each method maps to one relative path on the
 * host the service is created with, sends form fields, query parameters or a prebuilt body, and
 * returns an Observable of the parsed response model. CartRepository builds an instance of it and
 * has one wrapper for each method.
 */
package com.obveren.shopping.api;

import com.obveren.core.http.DefaultInstance;
import com.obveren.shopping.model.CartItemModel;
import com.obveren.shopping.model.CouponsBean;
import com.obveren.shopping.model.StatusModel;
import com.obveren.shopping.model.cart.ActionResult;
import com.obveren.shopping.model.cart.CartGoods;
import com.obveren.shopping.model.cart.CartRemoveResult;
import com.obveren.shopping.model.cart.CartResponse;
import com.obveren.shopping.model.cart.CartSummary;
import com.obveren.shopping.model.cart.GoodsSpecs;
import com.obveren.shopping.model.cart.RecommendGoods;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CartApi {

    /**
     * Every value goes as a form field, even quantity, so callers format numbers themselves;
     * following Retrofit, a null argument leaves its field out of the body rather than sending it
     * empty.
     */
    @FormUrlEncoded
    @POST("cart/add")
    Observable<CartItemModel> addShoppingCart(@Field("item_id") String itemId, @Field("sku_id") String skuId, @Field("quantity") String quantity, @Field("platform") String platform, @Field("shop_id") String shopId, @Field("extra") String extra);

    @GET("cart/getCartInfo")
    Observable<CartResponse> getShoppingBagInfo();

    @GET("cart/getRecommendItems")
    Observable<List<RecommendGoods>> getRecommendItems();

    @FormUrlEncoded
    @POST("cart/modify")
    Observable<ActionResult> modifyShoppingCart(@Field("num") String num, @Field("cart_id") String cartId);

    /**
     * The caller supplies the whole body, so its format is set by whoever builds it;
     * CartRepository builds it from a list of cart ids under the key cart_ids.
     */
    @POST("cart/remove")
    Observable<CartRemoveResult> removeShoppingCartRecord(@Body RequestBody cartIds);

    @POST("cart/moveToCollect")
    Observable<DefaultInstance> moveToCollect(@Body RequestBody cartIds);

    /**
     * Same path as clear(): the two send the same POST with no arguments and differ only in the
     * model the reply is parsed into, CartRemoveResult here and StatusModel there.
     */
    @POST("cart/clear")
    Observable<CartRemoveResult> clearShoppingCartRecord();

    @POST("cart/clear")
    Observable<StatusModel> clear();

    @POST("cart/clearTrash")
    Observable<CartRemoveResult> clearShoppingCartTrash();

    @GET("promotion/getExchangesList")
    Observable<List<CartGoods>> getExchangesList(@Query("promotion_id") String promotionId);

    @GET("cart/getCouponsSuitShop")
    Observable<CartSummary> getCouponsSuitShop(@Query("shop_id") String shopId);

    @FormUrlEncoded
    @POST("promotion/obtainCoupon")
    Observable<CouponsBean> obtainCoupon(@Field("coupon_id") String couponId, @Field("source") String source, @Field("description") String description);

    @GET("cart/getSaleAttributes")
    Observable<GoodsSpecs> getSaleAttributes(@Query("item_id") String itemId);

    @FormUrlEncoded
    @POST("cart/replaceSku")
    Observable<StatusModel> replaceSku(@Field("cart_id") String cartId, @Field("sku_id") String skuId);
}
