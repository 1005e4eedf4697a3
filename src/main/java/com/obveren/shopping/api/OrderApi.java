/*
 * Static entry points for order lists and order actions, all through one OrderService proxy on the
 * primary host. The list methods take int paging and turn page and pageSize into decimal strings,
 * because the service declares them as String. The search methods always send the all status, and
 * every method returns the service Observable without subscribing.
 */
package com.obveren.shopping.api;

import com.obveren.shopping.model.bean.CountModel;
import com.obveren.shopping.model.bean.OrderListModel;
import com.obveren.shopping.model.bean.OrderSummaryListModel;
import com.obveren.shopping.model.order.OrderListBean;
import com.obveren.shopping.model.order.OrderShopListBean;
import com.obveren.shopping.network.RetrofitFactory;
import com.obveren.shopping.urls.OrderStatusConstants;
import com.obveren.shopping.urls.UrlConstants;

import io.reactivex.Observable;

public class OrderApi {

    public static final OrderService orderService = RetrofitFactory
            .createService(UrlConstants.primaryHost, OrderService.class);

    public static Observable<OrderListModel> fetchMyOrderList(int page, int pageSize, String status) {
        // page + "" turns 2 into "2"; status goes through unchanged.
        return orderService.reqMyOrderListInfo(page + "", pageSize + "", status);
    }

    public static Observable<OrderSummaryListModel> fetchMyOtherOrderList(int page, int pageSize,
            String status) {
        return orderService.reqMyOrderListOtherInfo(page + "", pageSize + "", status);
    }

    public static Observable<OrderSummaryListModel> fetchMySearchOrderList(int page, int pageSize,
            String keyword) {
        // The status is fixed to allTab, so the keyword is the only filter the caller controls.
        return orderService.reqMyOrderSearchListInfo(page + "", pageSize + "", keyword,
                OrderStatusConstants.allTab);
    }

    /**
     * status and keyword go through as given; Retrofit leaves a null one off the query.
     */
    public static Observable<CountModel> fetchMyOrderItemCount(String status, String keyword) {
        return orderService.reqMyOrderItemCount(status, keyword);
    }

    /**
     * Same user/order/list endpoint as fetchMyOrderList, but the response is parsed into
     * OrderShopListBean instead of OrderListModel.
     */
    public static Observable<OrderShopListBean> fetchOrderList(int page, int pageSize, String status) {
        return orderService.getOrderListInfo(page + "", pageSize + "", status);
    }

    public static Observable<OrderListBean> fetchOrderSearchList(int page, int pageSize,
            String keyword) {
        return orderService.getOrderSearchListInfo(page + "",
                pageSize + "", keyword, OrderStatusConstants.allTab);
    }

    public static Observable<OrderListBean> fetchOtherOrderList(int page, int pageSize,
            String status) {
        return orderService.getOrderListOtherInfo(page + "",
                pageSize + "", status);
    }

    /**
     * orderId goes out as the no query parameter and reason as closeDesc, on a POST with no body.
     */
    public static Observable<Boolean> cancelOrder(String orderId, String reason) {
        return orderService.reqCancelOrder(orderId, reason);
    }

    public static Observable<Boolean> confirmOrder(String orderId) {
        return orderService.reqConfirmOrder(orderId);
    }

    /**
     * Posts to the shopOrder discard path with the id sent as no.
     */
    public static Observable<Boolean> removeOrder(String orderId) {
        return orderService.reqRemoveOrder(orderId);
    }
}
