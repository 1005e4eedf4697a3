/*
 * Declares the user-account endpoints as a Retrofit service covering regions, delivery addresses,
 * identity cards, item favourites, invoices, coupons, red packets and order counts. Form-encoded
 * POSTs send each argument as a field, and the GETs send query parameters; following Retrofit, a
 * null argument is left out rather than sent empty. UserRepository binds this one interface to two
 * hosts, so each method here can be called on either, and the host decides where the relative path
 * lands.
 */
package com.obveren.shopping.api;

import com.obveren.core.http.DefaultInstance;
import com.obveren.shopping.model.AddressDetailModel;
import com.obveren.shopping.model.AddressListModel;
import com.obveren.shopping.model.AreaListModel;
import com.obveren.shopping.model.CardBindingResponse;
import com.obveren.shopping.model.CardListModel;
import com.obveren.shopping.model.CardResultWrapper;
import com.obveren.shopping.model.CardStatusResponse;
import com.obveren.shopping.model.CouponCountModel;
import com.obveren.shopping.model.CouponGroupModel;
import com.obveren.shopping.model.CouponListModel;
import com.obveren.shopping.model.CouponModel;
import com.obveren.shopping.model.CollectionResponse;
import com.obveren.shopping.model.OrderCountModel;
import com.obveren.shopping.model.RedPacketListModel;
import com.obveren.shopping.model.ResultModel;
import com.obveren.shopping.model.UserAddressWrapper;
import com.obveren.shopping.model.bean.InvoiceInfo;
import com.obveren.shopping.model.response.UserIdDetailResponse;
import com.obveren.shopping.model.invoice.InvoiceResponse;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserApi {

    @GET("region/all")
    Observable<AreaListModel> getAreaList();

    @GET("user/getAddressList")
    Observable<AddressListModel> getAddressList();

    /**
     * is_default and every other value travel as strings, so callers convert flags and ids
     * themselves; addAddress gets a UserAddressWrapper back, while modifyAddress, which adds
     * address_id in front, gets a ResultModel.
     */
    @FormUrlEncoded
    @POST("user/addAddress")
    Observable<UserAddressWrapper> addAddress(@Field("name") String name, @Field("area") String area, @Field("address") String address, @Field("mobile") String mobile, @Field("is_default") String is_default);

    @FormUrlEncoded
    @POST("user/modifyAddress")
    Observable<ResultModel> modifyAddress(@Field("address_id") String addressId, @Field("name") String name, @Field("area") String area, @Field("address") String address, @Field("mobile") String mobile, @Field("is_default") String is_default);

    /**
     * A GET carrying only address_id as a query parameter, whose reply is typed as a bare String
     * rather than a model.
     */
    @GET("user/setDefaultAddress")
    Observable<String> setDefaultAddress(@Query("address_id") String addressId);

    @GET("user/removeAddress")
    Observable<DefaultInstance> removeAddress(@Query("address_id") String addressId);

    @GET("user/getAddressDetail")
    Observable<AddressDetailModel> getAddressDetail(@Query("address_id") String addressId);

    @GET("user/getIdentityCardList")
    Observable<CardListModel> getIdentityCardList();

    @GET("user/getIdentityCardInfo")
    Observable<UserIdDetailResponse> getIdentityCardInfo(@Query("card_id") String cardId);

    /**
     * modifyIdentityCard sends the same four fields with card_id added first; keep mixed spellings
     * such as idNumber beside card_id exactly as declared, since they are the names sent on the
     * wire.
     */
    @FormUrlEncoded
    @POST("user/addIdentityCard")
    Observable<CardBindingResponse> addIdentityCard(@Field("idNumber") String idNumber, @Field("name") String name, @Field("face") String face, @Field("inverse") String inverse);

    @FormUrlEncoded
    @POST("user/modifyIdentityCard")
    Observable<CardResultWrapper> modifyIdentityCard(@Field("card_id") String cardId, @Field("idNumber") String idNumber, @Field("name") String name, @Field("face") String face, @Field("inverse") String inverse);

    @GET("user/certifyIdentityCard")
    Observable<CardStatusResponse> certifyIdentityCard(@Query("card_id") String cardId);

    @GET("user/removeIdentityCard")
    Observable<DefaultInstance> removeIdentityCard(@Query("card_id") String cardId);

    //保存商品收藏
    @FormUrlEncoded
    @POST("user/saveItemCollection")
    Observable<CollectionResponse> saveItemCollection(@Field("item_id") String itemId);

    //取消商品收藏
    @GET("user/removeItemCollection")
    Observable<CollectionResponse> removeItemCollection(@Query("item_id") String itemId);

    //发票相关
    @GET("user/getUserInvoice")
    Observable<InvoiceResponse> getUserInvoice(@Query("shop_id[]") String[] shopId);

    /**
     * Sends sixteen form fields in the declared order. The parameter taxpayer_id is sent as
     * taxpayer_idNumber. UserRepository's two overloads fill these slots by position, so inserting
     * or reordering a parameter here shifts values into the wrong fields without any compile
     * error, since all of them are Strings.
     */
    @FormUrlEncoded
    @POST("user/saveUserInvoice")
    Observable<InvoiceInfo> saveUserInvoice(@Field("id") String id, @Field("action") String action, @Field("title") String title, @Field("type") String type,
                                     @Field("content_option") String content_option, @Field("open_bank") String open_bank, @Field("bank_account") String bank_account,
                                     @Field("unit_name") String unit_name, @Field("taxpayer_idNumber") String taxpayer_id, @Field("reg_address") String reg_address,
                                     @Field("reg_tel") String reg_tel, @Field("receiver_email") String receiver_email, @Field("receiver_name") String receiver_name,
                                     @Field("receiver_region") String receiver_region, @Field("receiver_address") String receiver_address, @Field("receiver_tel") String receiver_tel);

    /**
     * 获取优惠券列表
     */
    @GET("promotion/getCouponList")
    Observable<CouponListModel> getCouponList(@Query("status") String status, @Query("page") String page, @Query("page_size") String pageSize);

    /**
     * 获取VIP优惠券列表
     */
    @FormUrlEncoded
    @POST("api/open/coupon/v1/list")
    Observable<CouponGroupModel> getVipCouponList(@Field("mobileNum") String mobileNum, @Field("sign") String sign, @Field("timestamp") String timestamp);

    /**
     * 获取红包列表
     */
    @GET("promotion/getRedPacketList")
    Observable<RedPacketListModel> getRedPacketList(@Query("status") String status, @Query("page") String page, @Query("page_size") String pageSize);

    /**
     * 使用领取码新增用户券
     */
    @GET("promotion/exchangeCode")
    Observable<CouponModel> exchangeCode(@Query("exchange_code") String exchangeCode,@Query("source") String source);

    /**
     * A POST with no parameters, so Retrofit sends it with an empty body; the reply is the order
     * counts model.
     */
    @POST("user/order/count")
    Observable<OrderCountModel> getOrderCount();

    /**
     * Both counts use promotion endpoints: getUsableCouponCount filters by status as a query
     * parameter, while getUsableRedPacketMoney takes nothing and its reply is a bare Integer.
     */
    @GET("promotion/getUsableCouponCount")
    Observable<CouponCountModel> getUsableCouponCount(@Query("status") String status);

    @GET("promotion/getUsableRedPacketMoney")
    Observable<Integer> getUsableRedPacketMoney();
}
