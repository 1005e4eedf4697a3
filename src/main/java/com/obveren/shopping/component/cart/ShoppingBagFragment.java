/*
 * Shows the signed-in user's cart as one flat list of typed sections and keeps selection,
 * quantities and totals in step with server calls. A load fetches the cart and flattens it with
 * CartHelper.buildCartItems. It then fetches recommendations, and that callback recomputes totals
 * through CartSummarizer and hands the rows to CartAdapter. Adapter callbacks and bottom-bar
 * buttons change selection flags on the section payloads and then recompute totals, while
 * deletions edit the kept response and rebuild the rows. A pinned shop header follows scrolling,
 * and isNeedRefresh lets one onResume skip the reload after the user leaves for exchange, order or
 * buy-now flows.
 */
package com.obveren.shopping.component.cart;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obveren.base.account.UserConfig;
import com.obveren.base.base.BaseFragment;
import com.obveren.base.base.FragmentHostActivity;
import com.obveren.base.utils.StatusBarUtils;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.DefaultInstance;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.exception.RobustRecyclerView;
import com.obveren.shopping.R;
import com.obveren.shopping.api.CartRepository;
import com.obveren.shopping.component.cart.adapter.CartActionListener;
import com.obveren.shopping.component.cart.adapter.CartAdapter;
import com.obveren.shopping.model.StatusModel;
import com.obveren.shopping.model.cart.ActionResult;
import com.obveren.shopping.model.cart.CartGoods;
import com.obveren.shopping.model.cart.CartItem;
import com.obveren.shopping.model.cart.SettlementItem;
import com.obveren.shopping.model.cart.CartRemoveResult;
import com.obveren.shopping.model.cart.CartResponse;
import com.obveren.shopping.model.cart.CartSection;
import com.obveren.shopping.model.cart.RecommendGoods;
import com.obveren.shopping.model.cart.ShopCart;
import com.obveren.shopping.model.cart.ShopInfo;
import com.obveren.shopping.model.cart.ShopPromotion;
import com.obveren.shopping.urls.UrlConstants;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.Base64Util;
import com.torlenex.android.common.util.Logger;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterMeta;
import com.torlenex.android.router.annotation.uri.RouterUri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Registered with the router as a shopping-bag page. The fragment is its own click listener and
 * its own pull-to-refresh listener, so button taps and swipe gestures both land in this class.
 */
@RouterUri(uri = "trmall://shoppingbag")
@RouterMeta(desc = "购物袋")
public class ShoppingBagFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private TextView tvShoppingBagTitle;
    private TextView tvEditShoppingBag;
    private RobustRecyclerView recyclerView;
    private SwipeRefreshLayout srlRefresh;
    private CheckBox cbCheckAll;
    private TextView tvCheckAll;
    private TextView btnBagAccosunt;
    private LinearLayout llShowAllPriceInfo;
    private TextView tvTotalPrice;
    private TextView tvBagAllPrice;
    private TextView tvBagDiscountPrice;
    private LinearLayout llShowEdit;
    private TextView btnMoveToBoxroom;
    private TextView btnDeleteBagGood;
    private RelativeLayout rlShopHead;
    private CheckBox cbCheckShopAllGoods;
    private TextView tvShopTitle;
    private TextView tvGetShopCoupon;
    private LinearLayout llLogin;
    private View shopVipView;
    private TextView tvShopDiscount;
    private RelativeLayout rlBottom;
    private LinearLayout llDiscountPrice;
    private LinearLayoutManager mLinearLayoutManager;

    private CartAdapter mShoppingBagAdapter;

    /**
     * Holds the latest totals from CartSummarizer. It is replaced on every recalculation and on
     * every reset through showNull.
     */
    private StatisticalResult tStatisticalResult;//价格统计给result

    /**
     * Holds the flattened rows the adapter shows. Each CartSection's title gives the row kind
     * (SHOP, GOODS, PROMOTION, DISABLED, DISABLED_HEAD, SECKILL, recommend or null), and the code
     * casts payload according to that title, so title and payload type must agree.
     */
    private List<CartSection> mShoppingBagItemModels;

    /**
     * Keeps the raw cart response so deletions can edit it and rebuild rows with
     * CartHelper.buildCartItems instead of reloading. It stays null until the first load that
     * returns goods.
     */
    private CartResponse mShoppingBagApiDataModel;

    private boolean isFromWeb = false;

    /**
     * Goods count shown in the title. It is seeded from response.goodsCount and lowered locally on
     * deletes.
     */
    private int mAllCount = 0;

    private boolean isEidting = false;

    /**
     * Caches the recommendation row so it can be appended again after the rows are rebuilt from
     * the response.
     */
    private CartSection mRecommendItemModel;

    /**
     * The shop shown in the pinned header above the list. It is null before a cart with shops
     * loads and after showNull.
     */
    private ShopInfo mShopInfoModel;

    /**
     * Shop id the header was last built for. It lets scrolling skip rebuilding the header while
     * the top row stays in the same shop.
     */
    private String mCurrentShopId = "";

    /**
     * One-shot flag. Flows that open another screen set it false so the next onResume keeps the
     * local rows, and onResume sets it back to true.
     */
    private boolean isNeedRefresh = true;

    private static final String BUY_MODEL = "cart_buy";

    private static final String KEY = "key";

    /**
     * Router entry point. It marks the request handled and opens the fragment in a host activity
     * with the from-web flag set.
     */
    public static void start(Router router) {
        Context context = router.getContext();
        router.markHandled();
        FragmentHostActivity.startFragment(context, ShoppingBagFragment.newInstance(true));
    }

    public static ShoppingBagFragment newInstance() {
        return new ShoppingBagFragment();
    }

    /**
     * Stores the flag in the arguments bundle under KEY, where initViews reads it back.
     */
    public static ShoppingBagFragment newInstance(boolean isFromWeb) {
        ShoppingBagFragment fragment = new ShoppingBagFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY, isFromWeb);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so the @Action handler below receives exchange-goods
        // events for the whole life of the fragment.
        EventBus.getInstance().register(this);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_shopping_bag;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        if (getArguments() != null) {
            isFromWeb = getArguments().getBoolean(KEY);
        }
        // On Lollipop and later, a top padding equal to the status bar height pushes the content
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            rootView.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        // The list is created here so showNull, callbacks and the scroll listener have a list
        // before the first load finishes.
        mShoppingBagItemModels = new ArrayList<>();
        tvShoppingBagTitle = (TextView) findViewById(R.id.tvShoppingBagTitle);
        tvEditShoppingBag = (TextView) findViewById(R.id.tvEditShoppingBag);
        srlRefresh = (SwipeRefreshLayout) findViewById(R.id.srlRefresh);
        recyclerView = (RobustRecyclerView) findViewById(R.id.rvShoppingBagGoods);
        cbCheckAll = (CheckBox) findViewById(R.id.cbCheckAll);
        tvCheckAll = (TextView) findViewById(R.id.tvCheckAll);
        llShowAllPriceInfo = (LinearLayout) findViewById(R.id.llShowAllPriceInfo);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        tvBagAllPrice = (TextView) findViewById(R.id.tvBagAllPrice);
        tvBagDiscountPrice = (TextView) findViewById(R.id.tvBagDiscountPrice);
        btnBagAccosunt = (TextView) findViewById(R.id.btnBagAccosunt);
        llShowEdit = (LinearLayout) findViewById(R.id.llShowEdit);
        btnMoveToBoxroom = (TextView) findViewById(R.id.btnMoveToBoxroom);
        btnDeleteBagGood = (TextView) findViewById(R.id.btnDeleteBagGood);
        rlShopHead = (RelativeLayout) findViewById(R.id.rlShopHead);
        cbCheckShopAllGoods = (CheckBox) findViewById(R.id.cbCheckShopAllGoods);
        tvShopTitle = (TextView) findViewById(R.id.tvShopTitle);
        tvGetShopCoupon = (TextView) findViewById(R.id.tvGetShopCoupon);
        shopVipView = findViewById(R.id.shopVipView);
        tvShopDiscount = (TextView) findViewById(R.id.tvShopDiscount);
        llLogin = (LinearLayout) findViewById(R.id.llLogin);
        rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
        llDiscountPrice = (LinearLayout) findViewById(R.id.llDiscountPrice);

        srlRefresh.setOnRefreshListener(this);
        // The adapter reports row actions through shoppingBagAdapterListener, which is declared at
        // the bottom of the class.
        mShoppingBagAdapter = new CartAdapter(shoppingBagAdapterListener);

        // The scroll listener drives the pinned shop header. It reads mLinearLayoutManager, which
        // is assigned just below.
        recyclerView.addOnScrollListener(scrollListener);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setAdapter(mShoppingBagAdapter);

        setClickListener(this, cbCheckAll, tvEditShoppingBag, btnBagAccosunt, btnMoveToBoxroom, btnDeleteBagGood, tvShopTitle, cbCheckShopAllGoods, llLogin, tvGetShopCoupon);

    }

    @Override
    public void onResume() {
        super.onResume();
        //刷新
        if (isNeedRefresh) {
            srlRefresh.setRefreshing(true);
            getShoppingBagInfo();
        }
        isNeedRefresh = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh is ignored only when the list is both scrolling and computing a
        // layout.
        if (recyclerView.getScrollState() == 0 || !recyclerView.isComputingLayout()) {
            getShoppingBagInfo();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvEditShoppingBag) {
            // A logged-out user has no rows to edit, so the tap is ignored.
            if (!UserConfig.isLoggedIn()) {
                return;
            }
            doEditStatus();

        } else if (v.getId() == R.id.cbCheckAll) {
            // The click has already toggled the box, so a logged-out user gets it unchecked again.
            if (!UserConfig.isLoggedIn()) {
                cbCheckAll.setChecked(false);
                return;
            }
            doCheckAll();

        } else if (v.getId() == R.id.btnBagAccosunt) {//跳转到结算页面
            doSettleAccounts();

        } else if (v.getId() == R.id.tvShopTitle) {
            // Only an open shop links to its store page, and isOpen arrives as the string "1".
            if ("1".equals(mShopInfoModel.isOpen)) {
                Router.from(getContext()).to(UrlConstants.webBaseUrl + "/store/home?shop=" + mShopInfoModel.shopId);
            }

        } else if (v.getId() == R.id.cbCheckShopAllGoods) {
            doShopCheckStatus(mShopInfoModel.shopId, cbCheckShopAllGoods.isChecked());

        } else if (v.getId() == R.id.tvGetShopCoupon) {
            if (mShopInfoModel != null && CollectionUtils.isNotEmpty(mShopInfoModel.shopId)) {
                getShopCoupon(mShopInfoModel.shopId);
            }
        } else if (v.getId() == R.id.llLogin) {
            Router.from(getContext()).to("trmall://to_login");

        } else if (v.getId() == R.id.btnDeleteBagGood) { //全选直接清空购物袋
            // When the select-all box is on and isWholeBagSelected agrees, one clear-bag request
            // replaces a per-id delete.
            if (cbCheckAll.isChecked() && isWholeBagSelected()) {
                clearShoppingBag();
            } else {
                deleteOrCollectAllCheckGoods(true);
            }


        } else if (v.getId() == R.id.btnMoveToBoxroom) {
            deleteOrCollectAllCheckGoods(false);
        }
    }

    /**
     * Returns false on the first DISABLED or SECKILL section or unselected GOODS row. A list with
     * none of these, including the lone empty placeholder, counts as fully selected.
     */
    private boolean isWholeBagSelected() {
        for (CartSection model : mShoppingBagItemModels) {
            if ("DISABLED".equals(model.title) || "SECKILL".equals(model.title)) return false;
            if ("GOODS".equals(model.title) && !((CartGoods) model.payload).pending) return false;
        }
        return true;
    }

    /**
     * Loads the cart. On success it stores the response, flattens it and chains getRecommendItems,
     * whose callback stops the spinner and pushes the rows to the adapter, so new rows appear only
     * after that second request ends.
     */
    private void getShoppingBagInfo() {
        // When logged out, this shows the login prompt and the empty state without sending a
        // request.
        if (!UserConfig.isLoggedIn()) {
            srlRefresh.setRefreshing(false);
            setVisiable(R.id.llLogin);
            showNull();
            return;
        }
        setGone(R.id.llLogin);
        Logger.e("购物袋开始-time:", System.currentTimeMillis() + "");
        run(CartRepository.getShoppingBag(), new HttpCallback<CartResponse>() {
            @Override
            public void onSuccess(CartResponse response) {
                Logger.e("购物袋成功-time:", System.currentTimeMillis() + "");
                // A response with zero goods is handled like an empty cart, and showNull still
                // loads recommendations.
                if (response == null || response.goodsCount == 0) {
                    showNull();
                    srlRefresh.setRefreshing(false);
                    return;
                }
                mShoppingBagApiDataModel = response;
                mAllCount = response.goodsCount;
                showBagCount(mAllCount);
                if (CollectionUtils.isNotEmpty(response.shopCarts)) {
                    // The header starts on the first shop. Scrolling later switches it through
                    // updataShopHeadInfo.
                    mShopInfoModel = response.shopCarts.get(0).shopInfo;
                    rlShopHead.setVisibility(View.VISIBLE);
                    tvEditShoppingBag.setVisibility(View.VISIBLE);
                }
                // The shop box is reset here, and the scroll handler restores it from
                // shopInfo.selected.
                cbCheckShopAllGoods.setChecked(false);
                mShoppingBagItemModels = CartHelper.buildCartItems(response);
                rlBottom.setVisibility(View.VISIBLE);
                getRecommendItems();
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                Logger.e("购物袋失败-time:", System.currentTimeMillis() + "");
                srlRefresh.setRefreshing(false);
                ToastUtil.show(msg);
                showNull();
            }
        });
    }

    /**
     * For example, a count of 3 sets the title 购物袋(3) and shows the header only if the kept
     * response has shops. A count of 0 drops the number and hides the header.
     */
    private void showBagCount(int count) {
        if (count == 0) {
            tvShoppingBagTitle.setText("购物袋");
            rlShopHead.setVisibility(View.GONE);
        } else {
            if (mShoppingBagApiDataModel != null && CollectionUtils.isNotEmpty(mShoppingBagApiDataModel.shopCarts)) {
                rlShopHead.setVisibility(View.VISIBLE);
            } else {
                rlShopHead.setVisibility(View.GONE);
            }
            tvShoppingBagTitle.setText("购物袋(" + count + ")");
        }
    }

    //显示数据为空的情况
    private void showNull() {
        mRecommendItemModel = null;
        mCurrentShopId = "";
        mShopInfoModel = null;
        mAllCount = 0;
        tvEditShoppingBag.setVisibility(View.GONE);
        showBagCount(mAllCount);
        rlBottom.setVisibility(View.GONE);
        showStatisticalResult(new StatisticalResult());
        mShoppingBagItemModels.clear();
        rlShopHead.setVisibility(View.GONE);
        addNullData();
        getRecommendItems();
    }

    /**
     * The "null" title marks the placeholder row of an empty bag.
     */
    private void addNullData() {
        CartSection item = new CartSection();
        item.title = "null";
        mShoppingBagItemModels.add(item);
    }

    /**
     * Requests recommendations. Success and failure both stop the refresh spinner and call
     * calculatePrice, which is what hands the current rows to the adapter.
     */
    private void getRecommendItems() {
        run(CartRepository.getRecommendItems(), new HttpCallback<List<RecommendGoods>>() {
            @Override
            public void onSuccess(List<RecommendGoods> list) {
                srlRefresh.setRefreshing(false);
                if (CollectionUtils.isNotEmpty(list)) {
                    CartSection item = new CartSection();
                    item.title = "recommend";
                    item.payload = list;
                    mRecommendItemModel = item;
                    // An existing recommend row is replaced in place so repeated loads do not
                    // stack duplicates. Otherwise the new row is appended at the end.
                    boolean isReplace = false;
                    if (mShoppingBagItemModels.size() > 0) {
                        for (CartSection model : mShoppingBagItemModels) {
                            if (model.title.equals("recommend")) {
                                Collections.replaceAll(mShoppingBagItemModels, model, item);
                                isReplace = true;
                                break;
                            }
                        }
                    }
                    if (!isReplace) {
                        mShoppingBagItemModels.add(item);
                    }
                    cbCheckAll.setChecked(false);
                }
                calculatePrice();
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                srlRefresh.setRefreshing(false);
                calculatePrice();
                cbCheckAll.setChecked(false);
            }
        });
    }

    /**
     * Asks the server to remove all invalid goods, then mirrors the removal locally without
     * reloading.
     */
    private void clearAllInvalidGoods() {
        run(CartRepository.clearInvalidGoods(), new HttpCallback<CartRemoveResult>() {
            @Override
            public void onSuccess(CartRemoveResult result) {
                if (result == null || !result.success) {
                    ToastUtil.show("删除失败，请重试");
                    return;
                }

                //这里做下UI的删除
                Iterator<CartSection> modelIterator = mShoppingBagItemModels.iterator();
                while (modelIterator.hasNext()) {
                    CartSection model = modelIterator.next();
                    // Both the invalid rows and their DISABLED_HEAD header are removed, but only
                    // DISABLED rows lower mAllCount. For example, a header plus two invalid rows
                    // removes three rows and lowers the count by 2.
                    if (model.title.equals("DISABLED") || model.title.equals("DISABLED_HEAD")) {
                        modelIterator.remove();
                    }
                    if (model.title.equals("DISABLED")) {
                        mAllCount = mAllCount - 1;
                    }
                }
                showBagCount(mAllCount);
                // Clears the kept response as well, so a later rebuild from it does not bring the
                // rows back.
                mShoppingBagApiDataModel.unableItems.clear();
                mShoppingBagAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Shows the coupon dialog for the shop. Nothing happens when the fragment has no fragment
     * manager.
     */
    private void getShopCoupon(String shopId) {
        GetShopCouponDialog dialog = GetShopCouponDialog.newInstance(shopId);
        if (getFragmentManager() == null) return;
        dialog.show(getFragmentManager(), "");
    }

    //滑动的时候，改变店铺信息头部分的内容
    private void updataShopHeadInfo(int firstPosition) {
        // The header takes its data from the SHOP section that matches the top row's subtitle,
        // which holds a shop id (exchange GOODS rows set it to goodsModel.shopId). A row with an
        // empty subtitle leaves the header as it is.
        if (!CollectionUtils.isNotEmpty(mShoppingBagItemModels.get(firstPosition).subtitle)) return;
        String subTitle = mShoppingBagItemModels.get(firstPosition).subtitle;
        // The header is rebuilt only when the top row belongs to another shop than the one shown.
        // Otherwise only the coupon link and the checkbox are refreshed.
        if (!subTitle.equals(mCurrentShopId)) {
            if (mShoppingBagItemModels.get(firstPosition).title.equals("SHOP")) {
                mShopInfoModel = ((ShopCart) (mShoppingBagItemModels.get(firstPosition).payload)).shopInfo;
                mCurrentShopId = mShopInfoModel.shopId;

            } else {
                for (CartSection model : mShoppingBagItemModels) {
                    if (model.title.equals("SHOP")) {
                        if (subTitle.equals(model.subtitle)) {
                            mShopInfoModel = ((ShopCart) (model.payload)).shopInfo;
                            mCurrentShopId = mShopInfoModel.shopId;
                            break;
                        }
                    }
                }
            }

            CartHelper.bindPriceLabel(tvShopTitle,mShopInfoModel);
            showShopHeadInfoCheck();
            // A vipDiscount of 0 hides the member badge.
            if (mShopInfoModel.vipDiscount == 0) {
                shopVipView.setVisibility(View.GONE);
            } else {
                shopVipView.setVisibility(View.VISIBLE);
                // Formats the text of vipDiscount. Text ending in 0 keeps its first character
                // ("80" becomes "8"). Other text of two or more characters is divided by ten ("85"
                // becomes "8.5"). One-character text is shown as is. The badge then reads 会员8折 or
                // 会员8.5折.
                String discount = String.valueOf(mShopInfoModel.vipDiscount);
                if (discount.length() >= 2) {
                    if (discount.substring(discount.length() - 1, discount.length()).equals("0")) {
                        discount = discount.substring(0, 1);
                    } else {
                        discount = Double.parseDouble(discount) / 10 + "";
                    }
                }
                tvShopDiscount.setText("会员" + discount + "折");
            }
        } else {
            showShopHeadInfoCheck();
        }
    }

    /**
     * Hides the coupon link while editing or when the shop shows no coupons. The shop checkbox
     * follows shopInfo.selected.
     */
    private void showShopHeadInfoCheck() {
        if (mShopInfoModel == null) return;
        if (isEidting || !mShopInfoModel.showCoupons) {
            tvGetShopCoupon.setVisibility(View.GONE);
        } else {
            tvGetShopCoupon.setVisibility(View.VISIBLE);
        }

        if (mShopInfoModel != null && mShopInfoModel.selected) {
            cbCheckShopAllGoods.setChecked(true);
        } else {
            cbCheckShopAllGoods.setChecked(false);
        }

    }

    /**
     * On every scroll this sets the header's visibility, syncs the header to the shop of the first
     * visible row, and slides the header when the next shop's row reaches it.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rvDetails, int dx, int dy) {
            super.onScrolled(rvDetails, dx, dy);
            String nextTitle = "";
            int firstPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
            // nextTitle stays empty when the first visible row is the last one.
            if (firstPosition + 1 < mShoppingBagItemModels.size()) {
                nextTitle = mShoppingBagItemModels.get(firstPosition + 1).title;
            }
            // The header hides when no goods are left. It comes back only for a signed-in user.
            if (firstPosition > mShoppingBagItemModels.size() || mAllCount <= 0) {
                rlShopHead.setVisibility(View.GONE);
            } else {
                if (UserConfig.isLoggedIn()) {
                    rlShopHead.setVisibility(View.VISIBLE);
                }
            }
            updataShopHeadInfo(firstPosition);

            // This is the row lying under the header's bottom edge. When the row after the top one
            // is a SHOP row and the found row's top is still below the list top, the header shifts
            // up by their overlap. For example, a 120 px header with a row top of 50 gets
            // translationY -70.
            View view = rvDetails.findChildViewUnder(0, rlShopHead.getHeight());
            if (view != null) {
                int temTransY = view.getTop() - rlShopHead.getMeasuredHeight();
                if (nextTitle.equals("SHOP")) {
                    if (view.getTop() > 0) {
                        rlShopHead.setTranslationY(temTransY);
                    } else {
                        rlShopHead.setTranslationY(0);
                    }
                } else {
                    rlShopHead.setTranslationY(0);
                }
            } else {
                rlShopHead.setTranslationY(0);
            }
        }
    };

    /**
     * 点击编辑之后
     */
    private void doEditStatus() {
        if (isEidting) {
            isEidting = false;
            tvEditShoppingBag.setText("编辑");
            btnBagAccosunt.setVisibility(View.VISIBLE);
            llShowAllPriceInfo.setVisibility(View.VISIBLE);
            llShowEdit.setVisibility(View.GONE);
            hideInput();
        } else {
            isEidting = true;
            tvEditShoppingBag.setText("完成");
            btnBagAccosunt.setVisibility(View.GONE);
            llShowAllPriceInfo.setVisibility(View.GONE);
            llShowEdit.setVisibility(View.VISIBLE);
        }
        mShoppingBagAdapter.setEditMode(isEidting);
        showShopHeadInfoCheck();
    }

    /**
     * Applies the select-all box to every SHOP and GOODS row, but goods whose single promotion is
     * SecKill always end unselected. Totals are then recomputed.
     */
    private void doCheckAll() {
        for (CartSection model : mShoppingBagItemModels) {
            if ("SHOP".equals(model.title)) {
                if (model.payload != null)
                    ((ShopCart) (model.payload)).shopInfo.selected = cbCheckAll.isChecked();
            } else if ("GOODS".equals(model.title)) {
                CartGoods goodsModel = ((CartGoods) (model.payload));
                goodsModel.pending = cbCheckAll.isChecked();
                if (goodsModel.singlePromotion != null && "SecKill".equals(goodsModel.singlePromotion.name)) {
                    goodsModel.pending = false;
                }
            }

        }
        // The header's shop box mirrors the select-all box.
        cbCheckShopAllGoods.setChecked(cbCheckAll.isChecked());
        calculatePrice();
    }

    /**
     * Runs in two passes: first it marks the matching SHOP sections, then the goods of that shop.
     * SecKill goods are untouched either way. When selecting, goods hinted exchange_good keep
     * their state. When deselecting, every other goods row in the shop is cleared.
     */
    private void doShopCheckStatus(String shopId, boolean isCheck) {

        for (CartSection model : mShoppingBagItemModels) {
            if (model.title.equals("SHOP")) {
                if (((ShopCart) (model.payload)).shopInfo.shopId.equals(shopId)) {
                    ((ShopCart) (model.payload)).shopInfo.selected = isCheck;
                }
            }
        }
        for (CartSection model : mShoppingBagItemModels) {
            if (model.title.equals("GOODS")) {
                CartGoods goodsModel = (CartGoods) model.payload;
                if (goodsModel.shopId.equals(shopId)) {
                    if (goodsModel.singlePromotion != null && goodsModel.singlePromotion.name.equals("SecKill")) {
                        continue;
                    }
                    if (isCheck) {
                        if (goodsModel.hint != null && goodsModel.hint.equals("exchange_good"))
                            continue;
                        ((CartGoods) (model.payload)).pending = true;
                    } else {
                        ((CartGoods) (model.payload)).pending = false;
                    }
                }
            }
        }
        showCheckAll();
        calculatePrice();
    }

    /**
     * goodsId is compared with skuId. The loop sets pending on each matching goods row and notes
     * whether every goods row of the shop is now pending.
     */
    private void doGoodsCheckStatus(String goodsId, String shopId, boolean isCheck, String tag) {
        boolean isCheckAll = true;
        for (CartSection model : mShoppingBagItemModels) {
            if (model.title.equals("GOODS")) {
                CartGoods goodsModel = ((CartGoods) (model.payload));
                if ((goodsModel).skuId.equals(goodsId))
                    ((CartGoods) (model.payload)).pending = isCheck;
                // This is checked after the update on the same row, so the row just changed counts
                // with its new state.
                if (!goodsModel.pending && shopId.equals(goodsModel.shopId)) isCheckAll = false;
            }
        }
        for (CartSection model : mShoppingBagItemModels) {
            if (model.title.equals("SHOP")) {
                ShopCart payload = (ShopCart) (model.payload);
                // Only the first SHOP section for the shop is updated. Unchecking clears the shop
                // flag, and checking sets it only when all of the shop's goods are selected. For
                // example, in a shop with three goods and two already selected, checking the third
                // ticks the shop.
                if (payload != null && payload.shopInfo != null && payload.shopInfo.shopId.equals(shopId)) {
                    if (!isCheck) {
                        payload.shopInfo.selected = false;
                        // When the header holds no shop, continue skips both the mirroring and the
                        // break, so the loop keeps scanning later sections.
                        if (mShopInfoModel == null || !CollectionUtils.isNotEmpty(mShopInfoModel.shopId))
                            continue;
                        if (shopId.equals(mShopInfoModel.shopId)) {
                            mShopInfoModel.selected = false;
                        }
                    } else {
                        payload.shopInfo.selected = isCheckAll;
                        if (mShopInfoModel == null || !CollectionUtils.isNotEmpty(mShopInfoModel.shopId))
                            continue;
                        if (shopId.equals(mShopInfoModel.shopId)) {
                            mShopInfoModel.selected = isCheckAll;
                        }
                    }
                    break;
                }
            }
        }
        showShopHeadInfoCheck();
        showCheckAll();
        // Passing the row's groupPromotionId makes calculatePrice use
        // CartSummarizer.summarizeGoods for that group.
        calculatePrice(tag);
    }

    /**
     * The box ends checked only when every GOODS row is pending. With no GOODS rows, such as the
     * empty placeholder, it also ends checked.
     */
    private void showCheckAll() {
        boolean isCheckAll = true;
        for (CartSection model : mShoppingBagItemModels) {
            if (model.title.equals("GOODS")) {
                CartGoods goodsModel = ((CartGoods) (model.payload));
                if (!goodsModel.pending) {
                    isCheckAll = false;
                    break;
                }
            }
        }
        cbCheckAll.setChecked(isCheckAll);
    }

    /**
     * Guards doAddOrSubGoodsNum and is cleared in both callbacks.
     */
    private boolean isModifyRequesting = false;

    /**
     * Sends the new quantity for the goods' cartId and drops taps while a request is in flight.
     * The local quantity changes only after a successful result, so a failure keeps the old
     * number.
     */
    private void doAddOrSubGoodsNum(final CartGoods goods, String quantity) {
        if (isModifyRequesting)
            return;
        isModifyRequesting = true;
        HttpSubscriber.subscribeIoThenMain(CartRepository.modifyGoodsNum(quantity, goods.cartId), new HttpCallback<ActionResult>() {
            @Override
            public void onSuccess(ActionResult result) {
                isModifyRequesting = false;
                if (result == null || !result.success) {
                    ToastUtil.show("修改失败");
                    return;
                }

                goods.quantity = quantity;
                calculatePrice(goods.groupPromotionId);
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                isModifyRequesting = false;
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Clears the whole bag on the server. A status of false leaves the list unchanged with no
     * message, and success resets the screen through showNull.
     */
    private void clearShoppingBag() {
        run(CartRepository.clearShoppingBag(), new HttpCallback<StatusModel>() {
            @Override
            public void onSuccess(StatusModel result) {
                if (result == null || !result.status) {
                    return;
                }
                showNull();
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Collects the cartIds of all pending goods and shows a toast without any request when there
     * are none. Deleting runs at once, while moving to favorites asks for confirmation first. Both
     * pass isInvalid false, so the rows are rebuilt from the kept response.
     */
    private void deleteOrCollectAllCheckGoods(boolean isDelete) {
        final List<String> ids = new ArrayList<>();
        for (CartSection section : mShoppingBagItemModels) {
            if (section.title.equals("GOODS")) {
                CartGoods goods = (CartGoods) section.payload;
                if (goods.pending) {
                    ids.add(goods.cartId);
                }
            }
        }

        if (ids.size() == 0) {
            ToastUtil.show("还没有选择商品哦");
            return;
        }

        if (isDelete) {
            deleteGoods(ids, false);
        } else {//收藏
            CartHelper.showMoveToFavoriteDialog(getContext(),
                    (dialog, which) -> {
                        moveToCollect(ids,false);
                    });
        }
    }

    /**
     * When the result is missing or unsuccessful, a toast is shown and the rows are kept. On
     * success with isInvalid true, only the first id is used and it is removed from the invalid
     * section. Otherwise removeItemGoods rebuilds the rows.
     */
    private void deleteGoods(@org.jetbrains.annotations.NotNull final List<String> ids, final boolean isInvalid) {
        run(CartRepository.deleteGoods(ids), new HttpCallback<CartRemoveResult>() {
            @Override
            public void onSuccess(CartRemoveResult result) {
                if (result == null || !result.success) {
                    ToastUtil.show("删除失败，请重试");
                    return;
                }
                if (isInvalid) {
                    removeItemDisableGoods(ids.get(0));
                } else {
                    removeItemGoods(ids);
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Removes rows the same way deleteGoods does, but any success callback removes them without
     * checking a result flag.
     */
    private void moveToCollect(@org.jetbrains.annotations.NotNull final List<String> ids, final boolean isInvalid) {
        run(CartRepository.moveToCollect(ids), new HttpCallback<DefaultInstance>() {
            @Override
            public void onSuccess(DefaultInstance defaultInstance) {
                if (isInvalid) {
                    removeItemDisableGoods(ids.get(0));
                } else {
                    removeItemGoods(ids);
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Opens the exchange-buy picker for the PROMOTION row that matches the shop, the ExchangeBuy
     * type and the group id, passing the promotion as JSON. Nothing opens when rules or items are
     * missing or there is no context.
     */
    private void goToSelectExchangeGoods(String shopId, String version) {
        for (CartSection model : mShoppingBagItemModels) {
            if (model.title.equals("PROMOTION")) {
                ShopPromotion shopPromotion = (ShopPromotion) model.payload;
                if (shopId.equals(shopPromotion.shopId) && shopPromotion.type.equals("ExchangeBuy") && version.equals(shopPromotion.groupPromotionId)) {
                    CollectionUtils.isNotEmpty(shopPromotion.description);
                    if (shopPromotion.rules == null || shopPromotion.rules.items == null || getContext() == null)
                        return;
                    // Keeps the local rows on return, because getSelectExchangeGoods inserts the
                    // picked goods into them.
                    isNeedRefresh = false;
                    FragmentHostActivity.startFragment(getContext(), ExchangeBuyFragment.newFragment(new Gson().toJson(shopPromotion)));
                    break;
                }
            }
        }
    }

    /**
     * Handles the chosen exchange goods. It wraps each one as a GOODS row keyed by shop, removes
     * earlier exchange rows of the same shop and group through CartSummarizer, and inserts the new
     * rows right after the first goods row of that shop and group whose reason is 0, 1 or 2. That
     * row's reason becomes "0" with picks or "1" without, and only that group's totals are
     * recomputed.
     */
    @Action(1020)
    public void getSelectExchangeGoods(String shopId, String version, List<CartGoods> goods) {
        try {
            // Keeps the next onResume from reloading over the inserted rows.
            isNeedRefresh = false;
            List<CartSection> addmodels = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(goods)) {
                for (CartGoods goodsModel : goods) {
                    CartSection goodsItem = new CartSection();
                    goodsItem.title = "GOODS";
                    goodsItem.payload = goodsModel;
                    goodsItem.subtitle = goodsModel.shopId;
                    addmodels.add(goodsItem);
                }
            }
            CartSummarizer.removeExchangeGoodsByKey(shopId, version, mShoppingBagItemModels);
            for (int i = 0; i < mShoppingBagItemModels.size(); i++) {
                if ("GOODS".equals(mShoppingBagItemModels.get(i).title)) {
                    CartGoods goodsModel = ((CartGoods) (mShoppingBagItemModels.get(i).payload));
                    if (shopId.equals(goodsModel.shopId) && version.equals(goodsModel.groupPromotionId) && ("0".equals(goodsModel.reason) || "1".equals(goodsModel.reason) || "2".equals(goodsModel.reason))) {
                        if (CollectionUtils.isNotEmpty(goods)) {
                            goodsModel.reason = "0";
                            mShoppingBagItemModels.addAll(i + 1, addmodels);
                        } else {
                            goodsModel.reason = "1";
                        }
                        calculatePrice(goodsModel.groupPromotionId);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes each id from the kept response, then rebuilds. For each id it scans shops, then
     * promotions, then goods, and removes the first match. A promotion left empty is removed and
     * the scan of that shop's other promotions stops. A shop left empty is removed and the shop
     * scan ends.
     */
    private void removeItemGoods(List<String> ids) {
        //使用迭代器安全删除
        for (String cartId : ids) {
            Iterator<ShopCart> iteratorShop = mShoppingBagApiDataModel.shopCarts.iterator();
            while (iteratorShop.hasNext()) {
                ShopCart shopCart = iteratorShop.next();
                Iterator<ShopPromotion> iteratorPromotion = shopCart.promotions.iterator();
                while (iteratorPromotion.hasNext()) {
                    ShopPromotion promotion = iteratorPromotion.next();
                    Iterator<CartGoods> iteratorGoods = promotion.cartGoods.iterator();
                    while (iteratorGoods.hasNext()) {
                        CartGoods tempGoods = iteratorGoods.next();
                        if (tempGoods.cartId.equals(cartId)) {
                            iteratorGoods.remove();
                            break;
                        }
                    }
                    //每次都判断一下promotion，内部的（满减/换购/赠品，这些promotion）是否还有值
                    if (!CollectionUtils.isNotEmpty(promotion.cartGoods)) {
                        iteratorPromotion.remove();
                        break;
                    }
                }
                //每次都判断一下shopCart，内部是否还有值
                if (!CollectionUtils.isNotEmpty(shopCart.promotions)) {
                    iteratorShop.remove();
                    break;
                }
            }

        }

        // The count drops by the number of ids requested, so 5 goods minus 2 ids leaves 3.
        mAllCount = mAllCount - ids.size();
        mShoppingBagItemModels = CartHelper.buildCartItems(mShoppingBagApiDataModel);
        if (mAllCount == 0) {//所有的数据都删除了，就加入一条空数据
            addNullData();
            tvEditShoppingBag.setVisibility(View.GONE);
        }
        // The cached recommend row is added back after the rebuilt rows.
        if (mRecommendItemModel != null) {
            mShoppingBagItemModels.add(mRecommendItemModel);
        }
        calculatePrice();
        updataShopHeadInfo(mLinearLayoutManager.findFirstVisibleItemPosition());
        showBagCount(mAllCount);
    }

    /**
     * Removes one invalid item locally. It drops the matching DISABLED row with a per-item notify,
     * removes the item from unableItems and lowers the count. If no unable items remain, it also
     * drops the DISABLED_HEAD row at the index recorded during the scan.
     */
    private void removeItemDisableGoods(String cartId) {
        int disableTitleIdex = 0;
        for (int i = 0; i < mShoppingBagItemModels.size(); i++) {
            CartSection model = mShoppingBagItemModels.get(i);
            if ("DISABLED_HEAD".equals(model.title)) {
                disableTitleIdex = i;
            } else if ("DISABLED".equals(model.title)) {
                if (cartId.equals(((CartItem) (model.payload)).cartId)) {
                    mShoppingBagItemModels.remove(i);
                    mShoppingBagAdapter.notifyItemRemoved(i);
                }
            }
        }
        for (Iterator<CartItem> iterator = mShoppingBagApiDataModel.unableItems.iterator(); iterator.hasNext(); ) {
            CartItem goodsApi = iterator.next();
            if (cartId.equals(goodsApi.cartId)) {
                iterator.remove();
                mAllCount = mAllCount - 1;
            }
        }

        showBagCount(mAllCount);
        if (mShoppingBagApiDataModel.unableItems.size() == 0) {
            mShoppingBagItemModels.remove(disableTitleIdex);
            mShoppingBagAdapter.notifyItemRemoved(disableTitleIdex);
        }
    }

    private void calculatePrice() {
        calculatePrice("");
    }

    /**
     * A non-empty groupPromotionId selects CartSummarizer.summarizeGoods for that group. Otherwise
     * summarize runs over all rows. Either result goes to showStatisticalResult.
     */
    private void calculatePrice(String groupPromotionId) {
        StatisticalResult tp = CollectionUtils.isNotEmpty(groupPromotionId) ? CartSummarizer.summarizeGoods(mShoppingBagItemModels, groupPromotionId) : CartSummarizer.summarize(mShoppingBagItemModels);
        showStatisticalResult(tp);
    }

    /**
     * 根据价格显示，变换图标
     */
    private void showStatisticalResult(StatisticalResult tp) {
        // This method holds the class's only setItems call, so every recalculation also refreshes
        // the list. The payable amount is the total minus both discounts. For example, a total of
        // 100 with comDiscount 10 and bizDiscount 5 shows 85 payable and 15 discount. With nothing
        // selected the settle button is not clickable, and zero discounts hide the discount line.
        tStatisticalResult = tp;
        mShoppingBagAdapter.setItems(mShoppingBagItemModels);
        double price = tp.totalAmount - tp.comDiscount - tp.bizDiscount;
        tvTotalPrice.setText("￥" + CartHelper.formatPrice(price));
        tvBagAllPrice.setText("总额：￥" + CartHelper.formatPrice(tp.totalAmount));
        tvBagDiscountPrice.setText("优惠：￥" + CartHelper.formatPrice(tp.comDiscount + tp.bizDiscount));
        if (tp.totalCount == 0) {
            btnBagAccosunt.setClickable(false);
            btnBagAccosunt.setBackgroundColor(Color.parseColor("#999999"));//不可结算
            btnBagAccosunt.setText("结算");
        } else {
            btnBagAccosunt.setClickable(true);
            btnBagAccosunt.setBackgroundColor(Color.parseColor("#e60a30"));//可结算
            btnBagAccosunt.setText("结算（" + tp.totalCount + "）");
        }
        if (tp.comDiscount + tp.bizDiscount == 0) {
            llDiscountPrice.setVisibility(View.GONE);
        } else {
            llDiscountPrice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 去下单界面
     */
    private void doSettleAccounts() {
        // An empty settlement list stops with a toast. Otherwise the items are serialized to JSON,
        // Base64-encoded into the subscribe parameter and opened in cart_buy mode, and the reload
        // skip is set only when an activity exists.
        List<SettlementItem> cartItems = CartHelper.buildSettlementItems(mShoppingBagItemModels);
        if (!CollectionUtils.isNotEmpty(cartItems)) {
            ToastUtil.show("数据有误，请刷新重新计算");
            return;
        }
        if (getActivity() != null) {
            Router.from(getActivity()).open("trmall://orderConfirm?mode=cart_buy&bizAttr=trmall&subscribe=" + Base64Util.encodeBase64(new Gson().toJson(cartItems)));
            isNeedRefresh = false;
        }
    }

    /**
     * Bridges the adapter's row events to the fragment's methods.
     */
    CartActionListener shoppingBagAdapterListener = new CartActionListener() {
        @Override
        public void onShopCheckChanged(String shopId, boolean isCheck) {
            doShopCheckStatus(shopId, isCheck);
        }

        @Override
        public void onShopClick(String itemId, String name) {
            Router.from(getContext()).to(UrlConstants.webBaseUrl + "/store/home?shop=" + itemId);
        }

        @Override
        public void onGetShopCoupon(String shopId) {
            getShopCoupon(shopId);
        }

        @Override
        public void onGoodsCheckChanged(String goodsId, String shopId, boolean isCheck, String groupPromotionId) {
            doGoodsCheckStatus(goodsId, shopId, isCheck, groupPromotionId);
        }

        @Override
        public void onMoveToCollect(String cartId, final String groupPromotionId, final boolean isInvalid) {
            // Wraps the single cartId in a list and asks for confirmation. isInvalid picks which
            // removal path runs after success.
            final List<String> ids = new ArrayList<String>();
            ids.add(cartId);
            CartHelper.showMoveToFavoriteDialog(getContext(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    moveToCollect(ids, isInvalid);
                }
            });

        }

        @Override
        public void onDeleteGoods(final String cartId, final boolean isInvalid) {
            // A row delete goes straight to the server without any confirmation.
            final List<String> ids = new ArrayList<>();
            ids.add(cartId);
            deleteGoods(ids, isInvalid);
        }

        @Override
        public void onGoodsNumChanged(String quantity, CartGoods goods) {
            doAddOrSubGoodsNum(goods, quantity);
        }

        @Override
        public void onSelectExchangeGoods(String shopId, String groupPromotionId) {
            goToSelectExchangeGoods(shopId, groupPromotionId);
        }

        @Override
        public void onLoadRecommend() {
            getRecommendItems();
        }

        @Override
        public void onClearInvalidGoods() {
            clearAllInvalidGoods();
        }

        @Override
        public void onChangeGoodsProperty(int position, String itemId, String name, String img, String img2) {
            // The replace callback reloads the whole bag. It is set after show, and it is set even
            // when no fragment manager was found.
            ChangeGoodsPropertyDialog changeDialogFragment = ChangeGoodsPropertyDialog.newInstence(itemId, name, img, img2);
            if (getFragmentManager() != null) {
                changeDialogFragment.show(getFragmentManager(), "");
            }

            changeDialogFragment.setCallback(new ChangeGoodsPropertyDialog.ReplaceCallback() {
                @Override
                public void onReplaced() {
                    getShoppingBagInfo();
                }
            });
        }

        // 下次 onResume 时不刷新购物袋
        @Override
        public void onBuyNow(String isBuyModel) {
            isNeedRefresh = false;
        }
    };

}
