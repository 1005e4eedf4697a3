/*
 * Shows one tab of the user's coupons: a list of vip coupons from one request above a paged
 * general coupon list from another, plus a code-redemption row that is visible only on the unused
 * tab. Every load starts in getVipData, which fills the vip adapter for the current page type and
 * then calls getData with a flag saying whether any vip coupons arrived. getData then fetches page
 * mPage and chooses between replacing, appending, clearing or showing the empty-state view.
 * Refresh and redemption reset mPage to 1, while each non-empty page advances it from the server's
 * page info. A successful redemption reloads both lists through a delayed handler message.
 */
package com.obveren.shopping.component.couponbag;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.account.UserConfig;
import com.obveren.base.base.BaseFragment;
import com.torlenex.mall.widget.LoadingDialog;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.exception.RobustRecyclerView;
import com.obveren.shopping.R;
import com.obveren.shopping.api.UserRepository;
import com.obveren.shopping.model.CouponGroupModel;
import com.obveren.shopping.model.CouponListModel;
import com.obveren.shopping.model.CouponModel;
import com.obveren.shopping.util.LoadMoreWrapperAdapter;
import com.obveren.shopping.util.SignHelper;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CouponComFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Page type codes are passed both to the coupon list request and to the adapters, and they are
     * compared with equals to pick a branch.
     */
    public final static String UNUSED_PAGE = "1";
    public final static String USED_PAGE = "0";
    public final static String EXPIRED_PAGE = "2";

    /**
     * Stays on the unused tab when the fragment has no arguments.
     */
    private String mPageType = UNUSED_PAGE;

    private SwipeRefreshLayout srfRefresh;

    private RobustRecyclerView recycleView;

    private ClearEditText etConvert;

    private TextView tvConvertCommit;

    private ConstraintLayout clNullDataRoot;
    private ImageView ivNullDataIcon;
    private TextView tvNullDataTitle;

    /**
     * mPage is the 1-based page to request next, and getData stops once it passes mTotalPage.
     * mTotalPage starts at 1 so that the first request can go through.
     */
    private int mPage = 1;
    private int mPageSize = 20;
    private int mTotalPage = 1;

    private CouponAdapter mCouponAdapter;

    private LoadingDialog dialogLoadingView;
    private RefreshDateListener mListener;

    private RobustRecyclerView vipRecycleView;
    private VipCouponAdapter vipCouponAdapter;
    private LoadMoreWrapperAdapter loadMoreController;

    public static CouponComFragment newInstanceUnused() {
        return newFragment(UNUSED_PAGE);
    }

    public static CouponComFragment newInstanceUsed() {
        return newFragment(USED_PAGE);
    }

    public static CouponComFragment newInstanceExpired() {
        return newFragment(EXPIRED_PAGE);
    }

    /**
     * Stores the page type in the fragment arguments under "pageType", where initViews reads it
     * back, so it is kept across fragment recreation.
     */
    public static CouponComFragment newFragment(String pageType) {
        CouponComFragment fragment = new CouponComFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pageType", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_coupon;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        if (getArguments() != null) {
            mPageType = getArguments().getString("pageType");
        }

        srfRefresh = (SwipeRefreshLayout) findViewById(R.id.srfRefresh);
        etConvert = (ClearEditText) findViewById(R.id.etConvert);
        tvConvertCommit = (TextView) findViewById(R.id.tvConvertCommit);

        clNullDataRoot = (ConstraintLayout) findViewById(R.id.clNullDataRoot);
        ivNullDataIcon = (ImageView) findViewById(R.id.ivNullDataIcon);
        tvNullDataTitle = (TextView) findViewById(R.id.tvNullDataTitle);

        recycleView = (RobustRecyclerView) findViewById(R.id.recycleView);
        vipRecycleView = (RobustRecyclerView) findViewById(R.id.vipRecycleView);
        if (getContext() != null) {
            mCouponAdapter = new CouponAdapter(getContext(), mPageType);
            vipCouponAdapter = new VipCouponAdapter(getContext(), mPageType);
        }

        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleView.setAdapter(mCouponAdapter);

        vipRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        vipRecycleView.setAdapter(vipCouponAdapter);

        setClickListener(this, tvConvertCommit);
        srfRefresh.setOnRefreshListener(this);

        // Only the unused tab offers code redemption.
        if (mPageType.equals(UNUSED_PAGE)) {
            setVisiable(R.id.llConvertExchange);
        } else {
            setGone(R.id.llConvertExchange);
        }

        etConvert.addTextChangedListener(textWatcher);

        dialogLoadingView = new LoadingDialog(getContext());

        // Starts the first load: the vip request runs first, and its callbacks chain into getData,
        // which uses loadMoreController assigned just below.
        getVipData(false);
        // Each load-more also re-requests the vip coupons before getData asks for the next general
        // page. mPage is not reset here, so the paging continues where it stopped.
        loadMoreController = new LoadMoreWrapperAdapter(recycleView) {
            @Override
            public void onLoadMore() {
                getVipData(false);
            }
        };

        // Makes the field focusable on first touch. Returning false leaves the event unconsumed,
        // so the edit text still handles it normally.
        etConvert.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etConvert.setFocusable(true);
                etConvert.setFocusableInTouchMode(true);
                return false;
            }
        });
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The redeem button is clickable only while the field has text.
            if (!etConvert.getText().toString().isEmpty()) {
                tvConvertCommit.setBackgroundResource(R.drawable.shopping_bg_coupon_convert_of_selected);
                tvConvertCommit.setClickable(true);
            } else {
                tvConvertCommit.setBackgroundResource(R.drawable.shopping_bg_coupon_convert_of_no_selected);
                tvConvertCommit.setClickable(false);
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Redeems the typed code with an empty gift code.
        if (v.getId() == R.id.tvConvertCommit) {
            //兑换优惠券
            doExchange(etConvert.getText().toString(), "");
        }
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes getData replace the list instead of appending to it.
        mPage = 1;
        getVipData(false);
    }

    /**
     * The request is signed over mobileNum and timestamp, and the same timestamp string is sent
     * with it, so both must come from one value. isExchanged is only passed through, so that the
     * success toast appears after the reload.
     */
    private void getVipData(boolean isExchanged) {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> paramsSign = new HashMap<>();
        paramsSign.put("mobileNum", UserConfig.getLoginAcctName());
        paramsSign.put("timestamp", timeStamp);

        run(UserRepository.getVipCouponList(UserConfig.getLoginAcctName(), SignHelper.signParams(paramsSign), timeStamp),
                new HttpCallback<CouponGroupModel>() {
                    @Override
                    public void onSuccess(CouponGroupModel couponGroupModel) {
                        // A null model still loads the general list, treated as having no vip
                        // coupons.
                        if (couponGroupModel == null) {
                            getData(isExchanged, false);
                        } else {
                            // Picks the group matching the tab. hasVipData is true only when that
                            // group is non-empty. For example, 3 enableCoupons on the unused tab
                            // fill the vip adapter, and getData(..., true) then keeps an empty
                            // general list from showing the empty view.
                            if (mPageType.equals(UNUSED_PAGE)) {
                                if (couponGroupModel.enableCoupons == null || couponGroupModel.enableCoupons.size() == 0) {
                                    vipCouponAdapter.setCoupons(new ArrayList<>());
                                    getData(isExchanged, false);
                                } else {
                                    vipCouponAdapter.setCoupons(couponGroupModel.enableCoupons);
                                    getData(isExchanged, true);
                                }
                            } else if (mPageType.equals(USED_PAGE)) {
                                if (couponGroupModel.usedCoupons == null || couponGroupModel.usedCoupons.size() == 0) {
                                    getData(isExchanged, false);
                                } else {
                                    vipCouponAdapter.setCoupons(couponGroupModel.usedCoupons);
                                    getData(isExchanged, true);
                                }
                            } else if (mPageType.equals(EXPIRED_PAGE)) {
                                if (couponGroupModel.expireCoupons == null || couponGroupModel.expireCoupons.size() == 0) {
                                    getData(isExchanged, false);
                                } else {
                                    vipCouponAdapter.setCoupons(couponGroupModel.expireCoupons);
                                    getData(isExchanged, true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String msg) {
                        // A vip failure still falls through to the general list.
                        getData(isExchanged, false);
                    }
                });
    }

    private void getData(boolean isExchanged, boolean hasVipData) {
        // Skips the request once the last page has loaded. With totalPage 3, page 3 sets mPage to
        // 4, so later load-mores return here.
        if (mPage > mTotalPage)
            return;
        srfRefresh.setRefreshing(true);

        run(UserRepository.getCouponList(mPageType, mPage, mPageSize), new HttpCallback<CouponListModel>() {
            @Override
            public void onSuccess(CouponListModel couponListModel) {
                dialogLoadingView.dismiss();
                if (isExchanged)
                    ToastUtil.show("兑换成功");

                if (couponListModel != null && couponListModel.coupon != null
                        && CollectionUtils.isNotEmpty(couponListModel.coupon.list)) {
                    // Page 1 replaces the list and re-enables load-more, which an earlier empty or
                    // last-page state may have turned off. Later pages append.
                    if (mPage == 1) {
                        loadMoreController.setLoadMoreEnabled(true);
                        mCouponAdapter.setCoupons(couponListModel.coupon.list);
                    } else {
                        mCouponAdapter.addCoupons(couponListModel.coupon.list);
                    }
                    // The server's totalCount is reported to the listener as the tab's count.
                    mListener.onRefreshDate(mPageType, couponListModel.coupon.totalCount);
                    clNullDataRoot.setVisibility(View.GONE);
                    // The next page comes from the server's currentPage, not from a local
                    // increment. With currentPage 2 and totalPage 2, mPage becomes 3 and load-more
                    // is turned off.
                    mPage = couponListModel.coupon.pageInfo.currentPage + 1;
                    mTotalPage = couponListModel.coupon.pageInfo.totalPage;
                    if (mPage > mTotalPage) {
                        //不显示加载更多
                        loadMoreController.setLoadMoreEnabled(false);
                        loadMoreController.notifyDataSetChanged();
                    }
                } else if (!hasVipData) {
                    // There are no general and no vip coupons, so the list is cleared on page 1
                    // and the empty view is shown.
                    if (mPage == 1)
                        mCouponAdapter.setCoupons(new ArrayList<>());
                    showNullData(mPageType);
                } else {
                    // Vip coupons exist, so the empty view stays hidden and only load-more is
                    // turned off.
                    if (mPage == 1)
                        mCouponAdapter.setCoupons(new ArrayList<>());
                    //不显示加载更多
                    loadMoreController.setLoadMoreEnabled(false);
                    loadMoreController.notifyDataSetChanged();
                }
                srfRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                // The loading dialog from doExchange is closed on failure too. The empty view
                // appears only on page 1, so pages already shown stay visible.
                dialogLoadingView.dismiss();
                ToastUtil.show(msg);
                loadMoreController.setLoadMoreEnabled(false);
                srfRefresh.setRefreshing(false);
                if (mPage == 1)
                    showNullData(mPageType);
            }
        });
    }

    private void showNullData(String pageType) {
        // The text and icon are the same for every tab.
        clNullDataRoot.setVisibility(View.VISIBLE);
        tvNullDataTitle.setText("您没有相关优惠券");
        ivNullDataIcon.setImageResource(R.drawable.shopping_bg_coupon_dialog_no_data);
        //不显示加载更多
        loadMoreController.setLoadMoreEnabled(false);
        loadMoreController.notifyDataSetChanged();
    }

    /**
     * Message 1 reloads both lists with isExchanged true, so the success toast shows after the
     * reload.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getVipData(true);
                    break;
            }
            return false;
        }
    });

    /**
     * The loading dialog stays up through a successful redemption until getData's callback
     * dismisses it. A null model counts as failure and shows a toast.
     */
    private void doExchange(String couponCode, String giftCode) {
        dialogLoadingView.show();
        run(UserRepository.exchangeCode(couponCode, giftCode), new HttpCallback<CouponModel>() {
            @Override
            public void onSuccess(CouponModel couponModel) {
                if (couponModel == null) {
                    dialogLoadingView.dismiss();
                    ToastUtil.show("兑换失败");
                } else {
                    // Resets to page 1 and waits 2000 ms before reloading through mHandler.
                    mPage = 1;
                    mHandler.sendEmptyMessageDelayed(1, 2000);
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                dialogLoadingView.dismiss();
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Lets the host receive each tab's total count after a non-empty page loads.
     */
    interface RefreshDateListener {
        void onRefreshDate(String pageType, int unReadNum);
    }

    public void setRefreshDateListener(RefreshDateListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onDestroyView() {
        // Drops any pending reload so that it cannot run after the views are gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

}
