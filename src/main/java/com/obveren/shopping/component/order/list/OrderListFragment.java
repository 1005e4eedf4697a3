/*
 * Shows one tab of orders and loads them lazily. Status and keyword come from the fragment
 * arguments in initViews. getData runs each time the page becomes visible and on pull-to-refresh.
 * It picks an endpoint: the search endpoint when a keyword is set, the shop-grouped endpoint for
 * ALL and PAY, and the plain endpoint for any other status. The result is flattened by
 * OrderListParser into a fresh OrderListAdapter. On failure the spinner stops, and a 401 or
 * need-login code opens the login route.
 */
package com.obveren.shopping.component.order.list;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.obveren.base.base.LazyLoadFragment;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.exception.RobustRecyclerView;
import com.obveren.shopping.R;
import com.obveren.shopping.api.OrderApi;
import com.obveren.shopping.model.order.OrderAuxInfo;
import com.obveren.shopping.model.order.OrderListBean;
import com.obveren.shopping.model.order.OrderShopListBean;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.router.Router;

import java.util.List;

public class OrderListFragment extends LazyLoadFragment implements SwipeRefreshLayout.OnRefreshListener {

  public static final String ALL = "all";

  public static final String PAY = "waitPay";

  public static final String SEND = "waitSend";

  public static final String RECEIVE = "waitConfirm";

  public static final String EVALUATE = "waitRate";

  public static final String KEYWORD = "keyword";

  public static final String STATUS = "status";

  private RobustRecyclerView recyclerView;

  private SwipeRefreshLayout srlRefresh;

  private OrderListAdapter mAdapter;

  /**
   * Sent with every request as the page number, together with mPageSize as the page length.
   */
  private int mPageNum = 1;

  private int mPageSize = 20;

  /**
   * Holds the total count reported in the response's page info, and is overwritten on every
   * successful load.
   */
  private int mTotal = 0;

  private List<OrderAuxInfo> mData;

  private String mStatus;

  private String mKeyWord;

  public static OrderListFragment newInstance(String status) {
    return newInstance(status, null);
  }

  public static OrderListFragment newInstanceKeyword(String keyword) {
    return newInstance(null, keyword);
  }

  /**
   * A status or keyword is stored only if CollectionUtils.isNotEmpty accepts it. Otherwise the key
   * stays absent and initViews reads null, which steers getData's branch choice.
   */
  public static OrderListFragment newInstance(String status, String keyword) {
    OrderListFragment fragment = new OrderListFragment();
    Bundle bundle = new Bundle();
    if (CollectionUtils.isNotEmpty(status)) {
      bundle.putString(STATUS, status);
    }
    if (CollectionUtils.isNotEmpty(keyword)) {
      bundle.putString(KEYWORD, keyword);
    }
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected Integer getLayoutId() {
    return R.layout.shopping_fragment_order_list;
  }

  @Override
  protected void initViews(View rootView) {
    super.initViews(rootView);
    // Arguments are read here, before getData can run, because every request depends on mStatus
    // and mKeyWord.
    if (getArguments() != null) {
      mStatus = getArguments().getString(STATUS);
      mKeyWord = getArguments().getString(KEYWORD);
    }
    srlRefresh = (SwipeRefreshLayout) findViewById(R.id.srlRefresh);
    recyclerView = (RobustRecyclerView) findViewById(R.id.recyclerView);
    mAdapter = new OrderListAdapter();
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(mAdapter);
    srlRefresh.setOnRefreshListener(this);
    // The button scrolls the list back to the top; see onClick.
    setClickListener(this, new int[]{R.id.ivLocationTop});
  }

  @Override
  protected void onFragmentVisibleChange(boolean isVisible) {
    if (isVisible) {
      getData();
    }
  }

  @Override
  public void onRefresh() {
    getData();
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    if (v.getId() == R.id.ivLocationTop) {
      // Stopping any fling first keeps an ongoing scroll from moving the list away from position 0
      // again.
      recyclerView.stopScroll();
      recyclerView.scrollToPosition(0);
    }
  }

  private void getData() {
    srlRefresh.setRefreshing(true);
    // The keyword is checked first, so a fragment from newInstanceKeyword, whose status is null,
    // always uses the search endpoint.
    if (CollectionUtils.isNotEmpty(mKeyWord)) {
      run(OrderApi.fetchOrderSearchList(mPageNum, mPageSize, mKeyWord),
              new HttpCallback<OrderListBean>() {
                @Override
                public void onSuccess(OrderListBean result) {
                  srlRefresh.setRefreshing(false);
                  // A null result only stops the spinner and leaves the rows already on screen.
                  if (result == null) {
                    return;
                  }
                  mTotal = result.page.total;
                  mData = OrderListParser.parseOrders(result);
                  // A new adapter replaces the old one because addItems appends; reusing it would
                  // show the previous rows again on refresh.
                  mAdapter = new OrderListAdapter();
                  recyclerView.setAdapter(mAdapter);
                  if (CollectionUtils.isNotEmpty(mData)) {
                    mAdapter.addItems(mData);
                  }
                }

                @Override
                public void onFail(ServerResultCode errCode, String msg) {
                  onReqFail(errCode, msg);
                }
              });
    } else if (PAY.equals(mStatus) || ALL.equals(mStatus)) {
      // ALL and PAY responses group orders under summary entries, so they go through
      // parseGroupedOrders.
      run(OrderApi.fetchOrderList(mPageNum, mPageSize, mStatus),
              new HttpCallback<OrderShopListBean>() {
                @Override
                public void onSuccess(OrderShopListBean result) {
                  srlRefresh.setRefreshing(false);
                  if (result == null) {
                    return;
                  }
                  mTotal = result.page.total;
                  mData = OrderListParser.parseGroupedOrders(result);
                  mAdapter = new OrderListAdapter();
                  recyclerView.setAdapter(mAdapter);
                  if (CollectionUtils.isNotEmpty(mData)) {
                    mAdapter.addItems(mData);
                  }
                }

                @Override
                public void onFail(ServerResultCode errCode, String msg) {
                  onReqFail(errCode, msg);
                }
              });
    } else {
      // This branch also handles a null status when there is no keyword, passing null as the
      // status.
      run(OrderApi.fetchOtherOrderList(mPageNum, mPageSize, mStatus),
              new HttpCallback<OrderListBean>() {
                @Override
                public void onSuccess(OrderListBean result) {
                  srlRefresh.setRefreshing(false);
                  if (result == null) {
                    return;
                  }
                  mTotal = result.page.total;
                  mData = OrderListParser.parseOrders(result);
                  mAdapter = new OrderListAdapter();
                  recyclerView.setAdapter(mAdapter);
                  if (CollectionUtils.isNotEmpty(mData)) {
                    mAdapter.addItems(mData);
                  }
                }

                @Override
                public void onFail(ServerResultCode errCode, String msg) {
                  onReqFail(errCode, msg);
                }
              });
    }

  }

  /**
   * Every failure stops the spinner and leaves the list as it was. The error code is compared as a
   * string against "401" and the NEED_LOGIN code, and only those two open the login route.
   */
  private void onReqFail(ServerResultCode errCode, String msg) {
    srlRefresh.setRefreshing(false);
    if ("401".equals(errCode.getCode())
            || ServerResultCode.NEED_LOGIN.getCode().equals(errCode.getCode())) {
      Router.with(getContext()).open("trmall://to_login");
    }
  }
}
