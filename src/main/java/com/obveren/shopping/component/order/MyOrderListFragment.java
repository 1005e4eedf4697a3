/*
 * Shows a paged, pull-to-refresh list of the user's orders, filtered either by a status tab or by
 * a search keyword taken from the fragment arguments. Each full reload sends two requests: a count
 * request that sets total, and a page request whose orders are flattened into one OrderGoodsModel
 * row per goods item. Each row is marked with header and footer types so the adapter can group
 * rows by order. mKeyWord and mStatus decide the endpoint and the flattening path, while
 * isRequesting and requestGeneration limit page requests and drop stale responses. Event bus
 * actions remove rows locally or start a delayed reload, and row buttons open the pay,
 * confirm-receipt and delete flows.
 */
package com.obveren.shopping.component.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seaway.android.common.widget.dialog.DialogHelper;
import com.obveren.base.base.BaseFragment;
import com.torlenex.mall.widget.LoadingDialog;
import com.obveren.base.utils.SwipeRefreshStyle;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.SafeRunnable;
import com.obveren.shopping.R;
import com.obveren.shopping.api.OrderApi;
import com.obveren.shopping.component.order.adapter.OrderListAdapter;
import com.obveren.shopping.model.bean.CountModel;
import com.obveren.shopping.model.bean.OrderGoodsModel;
import com.obveren.shopping.model.bean.OrderListModel;
import com.obveren.shopping.model.bean.OrderSummaryListModel;
import com.obveren.shopping.urls.UrlConstants;
import com.obveren.shopping.util.CheckstandFlow;
import com.obveren.shopping.util.LoadMoreWrapperAdapter;
import com.obveren.shopping.widget.LoadingStateHolder;
import com.obveren.shopping.widget.PaticularLayoutManager;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.Logger;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.Router;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own swipe refresh listener. The swipe gesture, the upward button and a row's
 * cancel-confirmed callback all lead to the same reload of the count plus page 1.
 */
public class MyOrderListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle keys read in initViews. Each factory sets only one of them, so the other stays null,
     * and that null decides which request path getData takes.
     */
    public static final String STATUS = "status";
    public static final String KEYWORD = "keyword";

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private OrderListAdapter contentAdapter;
    private LoadMoreWrapperAdapter loadMoreController;
    private LoadingStateHolder loadingViewController;
    /**
     * Raw orders from the nested model, filled only on the "waitPay" and "all" path and used by
     * removeItem to drop sub-orders.
     */
    private List<OrderListModel.Order> list = new ArrayList<>();
    /**
     * Raw orders from the summary model, filled on the search path and on every other status path.
     */
    private List<OrderSummaryListModel.Order> listOther = new ArrayList<>();
    /**
     * Flattened rows shared with the adapter. They are rebuilt from scratch when the server
     * reports page 1, and appended to for later pages.
     */
    private List<OrderGoodsModel> listItem = new ArrayList<>();
    /**
     * Holds the page number the server echoed in its last successful response, not the page that
     * was asked for. Load-more asks for pageNum + 1, so a failed load-more retries the same page.
     */
    private int pageNum = 1;
    /**
     * Set only by the count request. It stays 0 until that request first succeeds, so
     * listItem.size() < total is false and load-more stays off until then.
     */
    private int total = 0;
    private LoadingDialog dialogLoadingView;
    /**
     * While true, reqMyOrderListInfo returns at once. Every success and failure handler clears it;
     * onRefresh and the upward button also clear it by force.
     */
    private boolean isRequesting = false;
    private String mStatus;
    private String mKeyWord;
    /**
     * Set by refrshItem. The next accepted page request waits 2000 ms on a background thread
     * before fetching, and clears the flag after the fetch is started.
     */
    private boolean isNeedDaly = false;
    /**
     * Incremented for every accepted page request and captured by getData. For example, page 3 is
     * pending with generation 3 and a refresh raises it to 4; when page 3's response arrives, 3 !=
     * 4, so it is dropped.
     */
    private int requestGeneration = 0;
    /**
     * The page last asked for. Empty-response handling uses it to tell the end of load-more (page
     * > 1 with rows shown) apart from an empty first page.
     */
    private int requestedPage = 1;
    /**
     * Retry action handed to the loading view. It reloads page 1 only, without the count request,
     * and does not clear isRequesting, so the guard still applies.
     */
    private Runnable freshDataRunnable = new SafeRunnable() {
        @Override
        public void execute() {
            pageNum = 1;
            reqMyOrderListInfo(pageNum);
        }
    };
    /**
     * Receives row button callbacks from OrderListAdapter and routes them to the pay flows or to
     * the dialogs in this fragment.
     */
    OrderListAdapter.OrderActionListener adapterListener = new OrderListAdapter.OrderActionListener() {
        @Override
        public void onOfflinePay(OrderGoodsModel item) {
            // The pay result callback is empty, so the list is not reloaded from here after an
            // offline payment.
            CheckstandFlow.openCheckstand(getActivity(), item.orderId, dialogLoadingView, new CheckstandFlow.PayCallback() {
                @Override
                public void onPayResult(boolean success) {
                }
            }, false);
        }

        @Override
        public void onPay(OrderGoodsModel item) {
            // Whether the row's groupBuyId is non-empty is passed as the third argument. As with
            // offline pay, the result callback does nothing.
            CheckstandFlow.payOrder(getActivity(), item.orderId, CollectionUtils.isNotEmpty(item.groupBuyId), new CheckstandFlow.PayCallback() {
                @Override
                public void onPayResult(boolean success) {
                }
            });
        }

        @Override
        public void onConfirmReceipt(OrderGoodsModel item) {
            confirmOrder(item);
        }

        @Override
        public void onDeleteOrder(OrderGoodsModel item) {
            removeOrder(item);
        }

        @Override
        public void onCancelOrderConfirmed() {
            // A cancellation confirmed in the adapter triggers a full reload of the count and page
            // 1.
            onRefresh();
        }
    };

    /**
     * A row whose afterSaleStatus equals any of these four values marks its order's footer row
     * with the after-sale tip. confirmOrder also checks these values to choose the after-sale
     * confirmation dialog.
     */
    public static final int AFTER_SALE_STATUS_10 = 10;
    public static final int AFTER_SALE_STATUS_20 = 20;
    public static final int AFTER_SALE_STATUS_40 = 40;
    public static final int AFTER_SALE_STATUS_50 = 50;

    public static final String AFTER_SALE_TYPE_10 = "10";
    public static final String AFTER_SALE_TYPE_20 = "20";

    /**
     * Sets only STATUS, so mKeyWord stays null and the list is loaded by status.
     */
    public static MyOrderListFragment newInstance(String status) {
        MyOrderListFragment fragment = new MyOrderListFragment();
        Bundle args = new Bundle();
        args.putString(STATUS, status);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets only KEYWORD, so mStatus stays null. getData then uses the search endpoint, and the
     * count request sends "all" together with the keyword.
     */
    public static MyOrderListFragment newInstanceWithKeyWord(String keyUrl) {
        MyOrderListFragment fragment = new MyOrderListFragment();
        Bundle args = new Bundle();
        args.putString(KEYWORD, keyUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reloads when the fragment becomes visible while already resumed. The isResumed check keeps
     * this from running before initViews has built the views. If a page request is still pending,
     * only the count request goes out.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isResumed()) {
            pageNum = 1;
            reqMyOrderListItemCount();
            reqMyOrderListInfo(pageNum);
        }
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_myorder_list;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so a recreated view stays registered.
        EventBus.getInstance().register(this);
    }

    /**
     * Arguments must be read before the adapter is built, because the adapter receives mStatus.
     * The first load is started at the end of this method, once every view the callbacks touch
     * exists.
     */
    @Override
    protected void initViews(View view) {
        super.initViews(view);

        if (getArguments() != null) {
            mStatus = getArguments().getString(STATUS);
            mKeyWord = getArguments().getString(KEYWORD);
        }

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.myorder_list_swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        SwipeRefreshStyle.applyColorScheme(swipeRefreshLayout);

        recyclerView = (RecyclerView) findViewById(R.id.myorder_list_recyclerview);
        View loadingView = findViewById(R.id.myorder_list_loadingView);
        // The adapter starts with the shared, still-empty row list and a total of 0. Later results
        // reach it through setItemsWithTotal.
        contentAdapter = new OrderListAdapter(recyclerView, listItem, total, adapterListener, mStatus);
        recyclerView.setLayoutManager(new PaticularLayoutManager(getActivity()));
        recyclerView.setAdapter(contentAdapter);
        dialogLoadingView = new LoadingDialog(getActivity());
        dialogLoadingView.setCancelable(false);
        // Load-more wraps the recycler view. Its callback asks for the page after the last
        // confirmed one, and skips the request while another request is in flight.
        loadMoreController = new LoadMoreWrapperAdapter(recyclerView) {
            @Override
            public void onLoadMore() {
                if (!isRequesting) {
                    reqMyOrderListInfo(pageNum + 1);

                }
            }
        };
        // The loading view shows a spinner until the first response. Its retry action runs
        // freshDataRunnable.
        loadingViewController = LoadingStateHolder.attach(loadingView, freshDataRunnable);
        loadingViewController.showLoading();
        // Routes clicks on the upward button to onClick below.
        setClickListener(this, new int[]{R.id.myorder_list_upward});
        pageNum = 1;
        reqMyOrderListItemCount();
        reqMyOrderListInfo(pageNum);

    }

    @Override
    public void onRefresh() {
        // Clearing the flag lets this refresh pass the guard even if an older request is still
        // pending; that older response is ignored when it arrives.
        isRequesting = false;
        pageNum = 1;
        reqMyOrderListItemCount();
        reqMyOrderListInfo(pageNum);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.e("deatil","onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop only when the fragment itself
        // is destroyed, not when its view is.
        EventBus.getInstance().unregister(this);
    }

    /**
     * The upward button jumps to the top and reloads. stopScroll comes first so a running fling
     * does not carry on after the jump.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.myorder_list_upward) {
            isRequesting = false;
            pageNum = 1;
            recyclerView.stopScroll();
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0,0);
            reqMyOrderListItemCount();
            reqMyOrderListInfo(pageNum);
        }
    }

    /**
     * Maps the tab status for the count request: null (the search case) sends "all", the "all" tab
     * sends "nothing", and any other status is sent as is.
     */
    private void reqMyOrderListItemCount() {
        String status = null;

        if (null == mStatus) {
            status = "all";
        } else {
            if ("all".equals(mStatus)) {
                status = "nothing";
            } else {
                status = mStatus;
            }
        }

        // Count responses are not checked against requestGeneration, so the last one to return
        // sets total. On failure, total keeps its previous value, and the initial 0 keeps
        // load-more off.
        run(OrderApi.fetchMyOrderItemCount(status, mKeyWord), new HttpCallback<CountModel>() {
            @Override
            public void onSuccess(CountModel data) {
                total = data.count;
                loadMoreController.setLoadMoreEnabled(listItem.size() < total);
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {

            }
        });
    }

    /**
     * Every page request in this file uses a page size of 10.
     */
    private void reqMyOrderListInfo(int page) {
        reqMyOrderListInfo(page, 10);
    }

    /**
     * Turns on the refresh spinner, marks the request as in flight, bumps the generation and
     * records the requested page, all before any fetch starts. Only then does it choose between
     * the immediate path and the delayed path.
     */
    private void reqMyOrderListInfo(int page, int pageSize) {
        if (isRequesting)
            return;
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        isRequesting = true;
        requestGeneration++;
        requestedPage = page;

        // The delayed path sleeps 2000 ms on a new thread and calls getData from that thread. The
        // generation is therefore captured after the sleep, not when the request was accepted. If
        // the sleep is interrupted, getData is not called and isNeedDaly stays set.
        if (isNeedDaly) {
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                                getData(page, pageSize);
                                Logger.e("deatil","getData");
                                isNeedDaly = false;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
            ).start();
        } else {
            getData(page, pageSize);
        }

    }

    /**
     * A keyword takes priority and uses the search endpoint. Without one, "waitPay" and "all" use
     * the nested order model handled by onReqSuccess, and every other status uses the summary
     * model handled by onReqOtherSuccess. Each callback first drops a result whose generation is
     * no longer current.
     */
    private void getData(int page, int pageSize) {
        // Captured once here, so every callback of this fetch compares against the same value.
        final int generation = requestGeneration;
        if (mKeyWord != null) {
            run(OrderApi.fetchMySearchOrderList(page, pageSize, mKeyWord), new HttpCallback<OrderSummaryListModel>() {
                @Override
                public void onSuccess(OrderSummaryListModel data) {
                    if (generation != requestGeneration) return;
                    onReqOtherSuccess(data);
                }

                @Override
                public void onFailure(ServerResultCode code, String msg) {
                    if (generation != requestGeneration) return;
                    onReqFail(code, msg);
                }
            });
        } else {
            if ("waitPay".equals(mStatus) || "all".equals(mStatus)) {
                run(OrderApi.fetchMyOrderList(page, pageSize, mStatus), new HttpCallback<OrderListModel>() {
                    @Override
                    public void onSuccess(OrderListModel data) {
                        if (generation != requestGeneration) return;
                        onReqSuccess(data);
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String msg) {
                        if (generation != requestGeneration) return;
                        onReqFail(code, msg);
                    }
                });
            } else {
                run(OrderApi.fetchMyOtherOrderList(page, pageSize, mStatus), new HttpCallback<OrderSummaryListModel>() {
                    @Override
                    public void onSuccess(OrderSummaryListModel data) {
                        if (generation != requestGeneration) return;
                        onReqOtherSuccess(data);
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String msg) {
                        if (generation != requestGeneration) return;
                        onReqFail(code, msg);
                    }
                });
            }
        }
    }

    /**
     * Builds rows from the summary model. Both flags are cleared first so the spinner stops on the
     * empty path as well as the filled path. Each order becomes one row per goods item, and the
     * whole list is then regrouped into header and footer types.
     */
    private void onReqOtherSuccess(OrderSummaryListModel data) {
        isRequesting = false;
        swipeRefreshLayout.setRefreshing(false);

        // Null data or an empty orders list ends here. A later page with rows already shown only
        // turns load-more off; otherwise the empty view shows: search-empty for a
        // keyword, otherwise order-empty with the "all" variant for the all tab.
        if (null == data || !CollectionUtils.isNotEmpty(data.orders)) {
            if (requestedPage > 1 && CollectionUtils.isNotEmpty(listItem)) {
                loadMoreController.setLoadMoreEnabled(false);
                return;
            }
            if (null != mKeyWord) {
                loadingViewController.showSearchEmpty(ServerResultCode.NO_DATA);
            } else {
                if ("all".equals(mStatus)) {
                    loadingViewController.showOrderEmpty(ServerResultCode.NO_DATA, true);
                } else {
                    loadingViewController.showOrderEmpty(ServerResultCode.NO_DATA, false);
                }
            }
            return;
        }
        // The loading view is hidden only when there is data. pageNum takes the server's page
        // number, and page 1 decides whether to replace or append.
        loadingViewController.hide();
        pageNum = data.page.pageNum;

        // A response for page 1 replaces all rows and scrolls to the top. Any other page appends
        // to what is already shown.
        if (null != listOther && pageNum == 1) {
            listOther.clear();
            listItem.clear();
            recyclerView.getLayoutManager().scrollToPosition(0);
        }

        // listOther holds the same order objects as data.orders, so setting hasAfterSaleGoods in
        // the loop below is also visible through listOther. An order gets the flag when any of its
        // goods is inAfterSale.
        if (null != listOther) {
            listOther.addAll(data.orders);
            for (int j = 0; j < data.orders.size(); j++) {
                for (int k = 0; k < data.orders.get(j).goodsList.size(); k++) {
                    if (data.orders.get(j).goodsList.get(k).inAfterSale) {
                        data.orders.get(j).hasAfterSaleGoods = true;
                    }
                }
            }

            // Each goods item becomes its own row. Shop, status, freight, total price, payment
            // type and create time are repeated from the order, and orderId is passed twice.
            for (int j = 0; j < data.orders.size(); j++) {
                for (int k = 0; k < data.orders.get(j).goodsList.size(); k++) {
                    listItem.add(new OrderGoodsModel(
                                    2, data.orders.get(j).shop.shopId, data.orders.get(j).orderId,
                                    data.orders.get(j).shop.shopName, data.orders.get(j).status, data.orders.get(j).shop, data.orders.get(j).goodsList.get(k).goodsId,
                                    data.orders.get(j).goodsList.get(k).skuId, data.orders.get(j).goodsList.get(k).goodsName, data.orders.get(j).goodsList.get(k).goodsImage,
                                    data.orders.get(j).goodsList.get(k).specInfo, data.orders.get(j).goodsList.get(k).price, data.orders.get(j).goodsList.get(k).quantity,
                                    data.orders.get(j).goodsList.get(k).originalPrice, data.orders.get(j).goodsList.get(k).goodsStatus, data.orders.get(j).goodsList.get(k).groupBuyId,
                                    data.orders.get(j).goodsList.get(k).afterSaleType, data.orders.get(j).goodsList.get(k).afterSaleStatus, data.orders.get(j).freight, data.orders.get(j).totalPrice,
                                    data.orders.get(j).statusText, data.orders.get(j).payment.payType, data.orders.get(j).goodsList.get(k).refundId,
                                    data.orders.get(j).goodsList.get(k).inAfterSale, data.orders.get(j).orderId, data.orders.get(j).createTime)
                    );
                    // countGoods and consignStatus are set after construction and come from the
                    // order, so all rows of one order share them.
                    listItem.get(listItem.size() - 1).countGoods = data.orders.get(j).countGoods;
                    listItem.get(listItem.size() - 1).consignStatus = data.orders.get(j).consignStatus;
                }
            }
            // headerType 1 opens an order group and 2 continues one, judged by comparing orderId
            // with the previous row. For orders A (two goods) and B (one goods), headers are 1,2,1
            // and footers are 2,1,1. The pass covers all of listItem, so earlier pages are
            // regrouped as well.
            listItem.get(0).headerType = 1;
            for (int m = 1; m < listItem.size(); m++) {
                if (listItem.get(m).orderId == listItem.get(m - 1).orderId) {
                    listItem.get(m).headerType = 2;
                } else {
                    listItem.get(m).headerType = 1;
                }
            }
            // The last row always closes a group. Each earlier row gets footer 2 only when the
            // next row has the same orderId.
            listItem.get(listItem.size() - 1).footerType = 1;
            for (int m = 0; m < listItem.size() - 1; m++) {
                if (listItem.get(m).orderId == listItem.get(m + 1).orderId) {
                    listItem.get(m).footerType = 2;
                } else {
                    listItem.get(m).footerType = 1;
                }
            }

            // For every row with one of the four after-sale statuses, every footer row of the same
            // order gets showAfterSaleTip. This inner scan runs over the full list for each row,
            // so the work grows with the square of the row count.
            for (int m = 0; m < listItem.size(); m++) {
                boolean isLayoutChanged = false;
                if (AFTER_SALE_STATUS_10 == listItem.get(m).afterSaleStatus || AFTER_SALE_STATUS_20 == listItem.get(m).afterSaleStatus || AFTER_SALE_STATUS_40 == listItem.get(m).afterSaleStatus || AFTER_SALE_STATUS_50 == listItem.get(m).afterSaleStatus) {
                    isLayoutChanged = true;
                }
                for (int l = 0; l < listItem.size(); l++) {
                    if (isLayoutChanged && listItem.get(m).orderId == listItem.get(l).orderId) {
                        if (listItem.get(l).footerType == 1) {
                            listItem.get(l).showAfterSaleTip = true;
                        }
                    }
                }
            }
        }
        // The adapter receives the rows and the current total. notifyDataSetChanged on the wrapper
        // redraws the list, including the load-more footer.
        contentAdapter.setItemsWithTotal(listItem, total);
        loadMoreController.notifyDataSetChanged();
        // Load-more stays on while fewer rows are built than total. total comes from the separate
        // count request, which sets this same load-more state again when it returns.
        loadMoreController.setLoadMoreEnabled(listItem.size() < total);
    }

    /**
     * Builds rows from the nested model: order, then sub-orders, then goods. The empty-response
     * handling matches onReqOtherSuccess.
     */
    private void onReqSuccess(OrderListModel data) {
        isRequesting = false;
        swipeRefreshLayout.setRefreshing(false);

        if (null == data || !CollectionUtils.isNotEmpty(data.orders)) {
            if (requestedPage > 1 && CollectionUtils.isNotEmpty(listItem)) {
                loadMoreController.setLoadMoreEnabled(false);
                return;
            }
            if (null != mKeyWord) {
                loadingViewController.showSearchEmpty(ServerResultCode.NO_DATA);
            } else {
                if ("all".equals(mStatus)) {
                    loadingViewController.showOrderEmpty(ServerResultCode.NO_DATA, true);
                } else {
                    loadingViewController.showOrderEmpty(ServerResultCode.NO_DATA, false);
                }
            }

            return;
        }

        loadingViewController.hide();
        // The server's page number decides replace or append here too.
        pageNum = data.page.pageNum;

        // The same page-1 reset as in onReqOtherSuccess, applied to list instead of listOther.
        if (null != list && pageNum == 1) {
            list.clear();
            listItem.clear();
            recyclerView.getLayoutManager().scrollToPosition(0);
        }

        if (null != list) {
            list.addAll(data.orders);

            // type is 1 when the order has more than one sub-order and 2 otherwise. It is computed
            // per goods item, but it depends only on the order.
            for (int i = 0; i < data.orders.size(); i++) {
                for (int j = 0; j < data.orders.get(i).subOrders.size(); j++) {
                    for (int k = 0; k < data.orders.get(i).subOrders.get(j).goodsList.size(); k++) {
                        int type = 0;
                        if (data.orders.get(i).subOrders.size() > 1) {
                            type = 1;
                        } else {
                            type = 2;
                        }

                        // Sub-orders with orderType 10 build rows with first argument 1, the
                        // computed type, and the order-level total price and freight. Other
                        // sub-orders use 2, 2 and the sub-order's own total price and freight.
                        if (10 == data.orders.get(i).subOrders.get(j).orderType) {
                            listItem.add(new OrderGoodsModel(
                                            1, type, data.orders.get(i).orderId,
                                            data.orders.get(i).orderNo, data.orders.get(i).subOrders.get(j).orderType, data.orders.get(i).subOrders.get(j).shop.shopId, data.orders.get(i).subOrders.get(j).status,
                                            data.orders.get(i).subOrders.get(j).shop, data.orders.get(i).subOrders.get(j).goodsList.get(k).goodsId, data.orders.get(i).subOrders.get(j).goodsList.get(k).skuId,
                                            data.orders.get(i).subOrders.get(j).goodsList.get(k).goodsName, data.orders.get(i).subOrders.get(j).goodsList.get(k).goodsImage, data.orders.get(i).subOrders.get(j).goodsList.get(k).specInfo,
                                            data.orders.get(i).subOrders.get(j).goodsList.get(k).price, data.orders.get(i).subOrders.get(j).goodsList.get(k).quantity, data.orders.get(i).subOrders.get(j).goodsList.get(k).originalPrice,
                                            data.orders.get(i).subOrders.get(j).goodsList.get(k).goodsStatus, data.orders.get(i).subOrders.get(j).goodsList.get(k).groupBuyId, data.orders.get(i).subOrders.get(j).goodsList.get(k).afterSaleType,
                                            data.orders.get(i).subOrders.get(j).goodsList.get(k).afterSaleStatus, data.orders.get(i).totalPrice, data.orders.get(i).freight,
                                            data.orders.get(i).createTime, data.orders.get(i).statusText, data.orders.get(i).subOrders.get(j).goodsList.get(k).refundId,
                                            data.orders.get(i).subOrders.get(j).goodsList.get(k).inAfterSale, data.orders.get(i).subOrders.get(j).statusText, data.orders.get(i).subOrders.get(j).orderId)
                            );
                        } else {
                            listItem.add(new OrderGoodsModel(
                                            2, 2, data.orders.get(i).orderId,
                                            data.orders.get(i).orderNo, data.orders.get(i).subOrders.get(j).orderType, data.orders.get(i).subOrders.get(j).shop.shopId, data.orders.get(i).subOrders.get(j).status,
                                            data.orders.get(i).subOrders.get(j).shop, data.orders.get(i).subOrders.get(j).goodsList.get(k).goodsId, data.orders.get(i).subOrders.get(j).goodsList.get(k).skuId,
                                            data.orders.get(i).subOrders.get(j).goodsList.get(k).goodsName, data.orders.get(i).subOrders.get(j).goodsList.get(k).goodsImage, data.orders.get(i).subOrders.get(j).goodsList.get(k).specInfo,
                                            data.orders.get(i).subOrders.get(j).goodsList.get(k).price, data.orders.get(i).subOrders.get(j).goodsList.get(k).quantity, data.orders.get(i).subOrders.get(j).goodsList.get(k).originalPrice,
                                            data.orders.get(i).subOrders.get(j).goodsList.get(k).goodsStatus, data.orders.get(i).subOrders.get(j).goodsList.get(k).groupBuyId, data.orders.get(i).subOrders.get(j).goodsList.get(k).afterSaleType,
                                            data.orders.get(i).subOrders.get(j).goodsList.get(k).afterSaleStatus, data.orders.get(i).subOrders.get(j).totalPrice, data.orders.get(i).subOrders.get(j).freight,
                                            data.orders.get(i).createTime, data.orders.get(i).statusText, data.orders.get(i).subOrders.get(j).goodsList.get(k).refundId,
                                            data.orders.get(i).subOrders.get(j).goodsList.get(k).inAfterSale, data.orders.get(i).subOrders.get(j).statusText, data.orders.get(i).subOrders.get(j).orderId)
                            );
                        }
                        // Like the total, a type 10 row takes the order's goods count; the shipping state is the sub-order's.
                        listItem.get(listItem.size() - 1).countGoods = 10 == data.orders.get(i).subOrders.get(j).orderType ? data.orders.get(i).countGoods : data.orders.get(i).subOrders.get(j).countGoods;
                        listItem.get(listItem.size() - 1).consignStatus = data.orders.get(i).subOrders.get(j).consignStatus;
                    }
                }
            }

            // Grouping depends on the current row's subOrderType. Rows of type 10 are grouped by
            // matching paymentId with the neighbour; other rows are grouped by matching
            // shopOrderId with equals. As above, the whole accumulated list is regrouped.
            listItem.get(0).headerType = 1;

            for (int i = 1; i < listItem.size(); i++) {
                if (10 == listItem.get(i).subOrderType) {
                    if (listItem.get(i).paymentId == listItem.get(i - 1).paymentId) {
                        listItem.get(i).headerType = 2;
                    } else {
                        listItem.get(i).headerType = 1;
                    }
                } else {
                    if (listItem.get(i).shopOrderId.equals(listItem.get(i - 1).shopOrderId)) {
                        listItem.get(i).headerType = 2;
                    } else {
                        listItem.get(i).headerType = 1;
                    }
                }
            }

            // Footers mirror the header rule but look at the next row, and the last row always
            // closes its group.
            listItem.get(listItem.size() - 1).footerType = 1;

            for (int i = 0; i < listItem.size() - 1; i++) {
                if (10 == listItem.get(i).subOrderType) {
                    if (listItem.get(i).paymentId == listItem.get(i + 1).paymentId) {
                        listItem.get(i).footerType = 2;
                    } else {
                        listItem.get(i).footerType = 1;
                    }
                } else {
                    if (listItem.get(i).shopOrderId.equals(listItem.get(i + 1).shopOrderId)) {
                        listItem.get(i).footerType = 2;
                    } else {
                        listItem.get(i).footerType = 1;
                    }
                }
            }
        }

        contentAdapter.setItemsWithTotal(listItem, total);
        loadMoreController.notifyDataSetChanged();
        // Load-more stays on only while the rows built so far are fewer than total. Rows are
        // counted per goods item, while total comes from the count request.
        loadMoreController.setLoadMoreEnabled(listItem.size() < total);

    }

    /**
     * The error view is shown even when rows are already on screen. pageNum is left as it was, so
     * a retry or load-more asks for the same page again.
     */
    private void onReqFail(ServerResultCode code, String msg) {
        isRequesting = false;
        swipeRefreshLayout.setRefreshing(false);
        loadingViewController.showResult(code, msg);

        // Opens the login route when the code string is "401" or matches NEED_LOGIN.
        if ("401".equals(code.getCode()) || ServerResultCode.NEED_LOGIN.getCode().equals(code.getCode())) {
            Router.from(getContext()).to("trmall://to_login");
        }
    }

    /**
     * Rows that carry the after-sale tip, or one of the four after-sale statuses, go to
     * showOtherConfirmOrder. Other rows get a prompt whose text depends on consignStatus.
     * Confirming sends the request under the non-cancelable loading dialog, and success offers
     * either a reload or the evaluation page.
     */
    private void confirmOrder(OrderGoodsModel item) {
        if (item.showAfterSaleTip || AFTER_SALE_STATUS_10 == item.afterSaleStatus || AFTER_SALE_STATUS_20 == item.afterSaleStatus || AFTER_SALE_STATUS_40 == item.afterSaleStatus || AFTER_SALE_STATUS_50 == item.afterSaleStatus) {
            showOtherConfirmOrder(item);
        } else {
            // This default prompt is replaced by a shorter one only when consignStatus equals 30.
            String tipInfo = "订单存在未发货商品，是否要确认收货？";
            if (item.consignStatus == 30) {
                tipInfo = "是否要确认收货？";
            }
            DialogHelper.showConfirm(getActivity(), tipInfo, "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Buttons close the current prompt through the static
                            // DialogHelper.dialog field before acting.
                            DialogHelper.dialog.dismiss();
                        }
                    },
                    "确定",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogHelper.dialog.dismiss();
                            // The loading dialog was made non-cancelable in initViews, so the user
                            // waits until the success or failure callback dismisses it.
                            dialogLoadingView.show();
                            run(OrderApi.confirmOrder(getOrderId(item)), new HttpCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean data) {
                                    dialogLoadingView.dismiss();
                                    DialogHelper.showConfirm(getActivity(),
                                            "确认收货成功，快去评价商品，给小伙伴们一个参考吧",
                                            "取消", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    DialogHelper.dialog.dismiss();
                                                    // Cancel here reloads the count and page 1.
                                                    onRefresh();
                                                }
                                            },
                                            "确定",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    DialogHelper.dialog.dismiss();
                                                    // Leaving for the evaluation page does not reload
                                                    // the list. The order id in the link comes from
                                                    // getOrderId, the same id sent to the confirm
                                                    // request.
                                                    Router.from(recyclerView.getContext()).to(UrlConstants.webBaseUrl + "/evaluateInput?tid=" + getOrderId(item));
                                                }
                                            }
                                    );
                                }

                                @Override
                                public void onFailure(ServerResultCode code, String msg) {
                                    dialogLoadingView.dismiss();
                                    ToastUtil.show(msg);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Runs the same confirm-receipt request and success dialog as confirmOrder, but always uses
     * the after-sale prompt and labels the second success button differently.
     */
    private void showOtherConfirmOrder(OrderGoodsModel item) {
        DialogHelper.showConfirm(getActivity(), "订单存在售后中的商品，是否确认收货", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.dialog.dismiss();
                    }
                },
                "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.dialog.dismiss();
                        dialogLoadingView.show();
                        run(OrderApi.confirmOrder(getOrderId(item)), new HttpCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                dialogLoadingView.dismiss();
                                DialogHelper.showConfirm(getActivity(),
                                        "确认收货成功，快去评价商品，给小伙伴们一个参考吧",
                                        "取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DialogHelper.dialog.dismiss();
                                                onRefresh();
                                            }
                                        },
                                        "立即评价",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DialogHelper.dialog.dismiss();
                                                Router.from(recyclerView.getContext()).to(UrlConstants.webBaseUrl + "/evaluateInput?tid=" + getOrderId(item));
                                            }
                                        }
                                );
                            }

                            @Override
                            public void onFailure(ServerResultCode code, String msg) {
                                dialogLoadingView.dismiss();
                                ToastUtil.show(msg);
                            }
                        });
                    }
                });
    }

    /**
     * Asks for confirmation with a titled dialog, then sends the remove request for getOrderId
     * under the loading dialog. On failure it shows the server message as a toast.
     */
    private void removeOrder(OrderGoodsModel item) {
        DialogHelper.showConfirmWithTitle(getActivity(), "确定删除该订单？", "删除后，你可在示例网店官网订单回收站恢复", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.dialog.dismiss();
                    }
                },
                "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.dialog.dismiss();
                        dialogLoadingView.show();
                        run(OrderApi.removeOrder(getOrderId(item)), new HttpCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                dialogLoadingView.dismiss();
                                ToastUtil.show("订单已删除");
                                // After a delete the count and page 1 are requested again.
                                reqMyOrderListItemCount();
                                // isRequesting is not cleared here, so the page reload is skipped
                                // if another page request is still pending. The count request
                                // still goes out.
                                pageNum = 1;
                                reqMyOrderListInfo(pageNum);
                            }

                            @Override
                            public void onFailure(ServerResultCode code, String msg) {
                                dialogLoadingView.dismiss();
                                ToastUtil.show(msg);
                            }
                        });
                    }
                });
    }

    /**
     * All three event handlers below delegate to removeItem. Only this one passes isDelete as
     * true, which stops the "all" tab from reloading in place of a local removal.
     */
    @Action(value = 1029)
    public void deleteOrderItem(String orderFid, String orderStatus) {
        removeItem(orderFid, orderStatus, true);
    }

    @Action(value = 1030)
    public void cancleOrderItem(String orderFid, String orderStatus) {
        removeItem(orderFid, orderStatus, false);
    }

    @Action(value = 1031)
    public void confirmOrderItem(String orderFid, String orderStatus) {
        removeItem(orderFid, orderStatus, false);
    }

    /**
     * The argument is compared with mStatus, so only the fragment whose status equals it reloads.
     * The reload runs with the 2000 ms delay. If a request is pending, the page request is skipped
     * but isNeedDaly stays set, and the next accepted request is delayed.
     */
    @Action(value = 1033)
    public void refrshItem(String orderFid) {
        if (mStatus != null && mStatus.equals(orderFid)) {
            reqMyOrderListItemCount();
            pageNum = 1;
            isNeedDaly = true;
            reqMyOrderListInfo(pageNum, 10);
        }
    }

    /**
     * Non-delete events for "all" are turned into a delayed reload of the "all" tab. Other events
     * only affect the fragment whose mStatus equals orderStatus. Rows are removed locally, the raw
     * order list is trimmed to match, and the empty view appears once no rows remain.
     */
    private void removeItem(String orderFid, String orderStatus, boolean isDelete) {
        if (orderStatus.equals("all") && !isDelete) {
            //不是删除，且是全部订单，则刷新网络
            refrshItem(orderStatus);
            return;
        }

        if (mStatus != null && mStatus.equals(orderStatus)) {   //状态为当前状态才删除
            // Removal goes through the iterator so the list can shrink while it is being walked. A
            // row matches when orderFid equals its orderId, parentOrderId or shopOrderId.
            Iterator<OrderGoodsModel> it = listItem.iterator();
            while (it.hasNext()) {
                OrderGoodsModel x = it.next();
                if (orderFid.equals(x.orderId) || orderFid.equals(x.parentOrderId) || orderFid.equals(x.shopOrderId)) {
                    it.remove();
                }
            }
            // The adapter is updated without a new total, and load-more state is left unchanged.
            contentAdapter.setItems(listItem);

            // In the nested list, each order loses at most its first sub-order matching orderId or
            // orderNo. When an order has no sub-orders left, it is dropped and the scan stops
            // there.
            if (orderStatus.equals("waitPay") || orderStatus.equals("all")) {
                Iterator<OrderListModel.Order> listIt = list.iterator();
                while (listIt.hasNext()) {
                    OrderListModel.Order item = listIt.next();
                    Iterator<OrderListModel.Order.SubOrder> itChild = item.subOrders.iterator();
                    while (itChild.hasNext()) {
                        OrderListModel.Order.SubOrder itemChild = itChild.next();
                        if (itemChild.orderId.equals(orderFid) || itemChild.orderNo.equals(orderFid)) {
                            itChild.remove();
                            break;
                        }
                    }

                    if (!CollectionUtils.isNotEmpty(item.subOrders)) {
                        listIt.remove();
                        break;
                    }
                }
            } else {
                // In the summary list, only the first order matching orderId or orderNo is
                // removed.
                Iterator<OrderSummaryListModel.Order> itOther = listOther.iterator();
                while (itOther.hasNext()) {
                    OrderSummaryListModel.Order item = itOther.next();
                    if (orderFid.equals(item.orderId) || orderFid.equals(item.orderNo)) {
                        itOther.remove();
                        break;
                    }
                }

            }

            // The empty view here always uses the order variant, even in search mode.
            if (!CollectionUtils.isNotEmpty(listItem)) {
                if ("all".equals(mStatus)) {
                    loadingViewController.showOrderEmpty(ServerResultCode.NO_DATA, true);
                } else {
                    loadingViewController.showOrderEmpty(ServerResultCode.NO_DATA, false);
                }
            }
        }
    }

    /**
     * orderType 1 rows use orderId and all others use shopOrderId. This id is sent by the confirm
     * and remove requests and put in the evaluation link.
     */
    private String getOrderId(OrderGoodsModel item) {
        if (1 == item.orderType) {
            return item.orderId;
        } else {
            return item.shopOrderId;

        }
    }
}
