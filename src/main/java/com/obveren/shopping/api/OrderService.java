/*
 * Retrofit declaration of the order endpoints, with every argument sent as a query parameter, even
 * on POST calls, which carry no body. Several methods share a path and differ only in the model
 * the response is parsed into and in which query names they send: user/shopOrder/list is declared
 * four times and user/order/list twice.
 */
package com.obveren.shopping.api;

import com.obveren.shopping.model.bean.CountModel;
import com.obveren.shopping.model.bean.OrderListModel;
import com.obveren.shopping.model.bean.OrderSummaryListModel;
import com.obveren.shopping.model.order.OrderListBean;
import com.obveren.shopping.model.order.OrderShopListBean;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface OrderService {

    /**
     * Same path and queries as getOrderListInfo; only the response type differs.
     */
    @GET("user/order/list")
    Observable<OrderListModel> reqMyOrderListInfo(@Query("page") String page,
            @Query("page_size") String pageSize,
            @Query("status") String status);

    @POST("user/order/cancelCloseOrder")
    Observable<Boolean> reqCancelOrder(@Query("no") String orderId,
            @Query("closeDesc") String reason);

    @GET("user/shopOrder/list")
    Observable<OrderSummaryListModel> reqMyOrderSearchListInfo(@Query("page") String page,
            @Query("page_size") String pageSize,
            @Query("keyword") String keyword,
            @Query("status") String status);

    @GET("user/shopOrder/list")
    Observable<OrderSummaryListModel> reqMyOrderListOtherInfo(@Query("page") String page,
            @Query("page_size") String pageSize,
            @Query("status") String status);

    @POST("user/shopOrder/discard")
    Observable<Boolean> reqRemoveOrder(@Query("no") String orderId);

    /**
     * A POST that carries status and keyword in the query and is answered with a count model.
     */
    @POST("user/order/countOrderGoods")
    Observable<CountModel> reqMyOrderItemCount(@Query("status") String status,
            @Query("keyword") String keyword);

    @GET("user/order/list")
    Observable<OrderShopListBean> getOrderListInfo(@Query("page") String page,
            @Query("page_size") String pageSize,
            @Query("status") String status);

    @GET("user/shopOrder/list")
    Observable<OrderListBean> getOrderSearchListInfo(@Query("page") String page,
            @Query("page_size") String pageSize,
            @Query("keyword") String keyword,
            @Query("status") String status);

    @GET("user/shopOrder/list")
    Observable<OrderListBean> getOrderListOtherInfo(@Query("page") String page,
            @Query("page_size") String pageSize,
            @Query("status") String status);

    /**
     * Takes the order id as no, like the cancel and discard calls.
     */
    @POST("user/shopOrder/confirmReceived")
    Observable<Boolean> reqConfirmOrder(@Query("no") String orderId);
}
