/*
 * Shows the goods a shop promotion offers for exchange purchase, lets the user pick up to a set
 * count of them, and hands the picks back through the event bus. The promotion arrives as a JSON
 * string in the arguments and is parsed with Gson in initViews. It supplies the threshold amount,
 * the per-pick limit, and whether the condition is met; that flag switches the screen between a
 * selectable mode with a confirm footer and a view-only mode whose footer opens a search page.
 * getExchangeGoodsList fetches the goods, stamps each with promotion data and pre-selects those
 * whose skuId appears in the promotion's tags. The adapter renders mGoodsInfoModels, checkbox taps
 * edit mSelectExchangeGoodsList, and confirm stamps the picks, posts them and closes the fragment.
 */
package com.obveren.shopping.component.cart;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obveren.base.base.BaseFragment;
import com.torlenex.mall.widget.LoadingDialog;
import com.obveren.base.utils.LoadingStateView;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.utils.SafeRunnable;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.api.CartRepository;
import com.obveren.shopping.model.bean.ExchangeInfo;
import com.obveren.shopping.model.bean.ExchangeBuyModel;
import com.obveren.shopping.model.cart.CartGoods;
import com.obveren.shopping.model.cart.ShopPromotion;
import com.obveren.shopping.urls.UrlConstants;
import com.obveren.shopping.util.NumberFormatter;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.Router;

import java.util.ArrayList;
import java.util.List;

public class ExchangeBuyFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private LoadingDialog dialogLoadingView;
    private LoadingStateView loadingViewController;
    private static final String ID = "id";
    private static final String TYPE = "type";
    private static final String SHOP_POROMOTION = "ShopPromotion";
    private TextView tvHint;
    private TextView tvSelectedNum;
    private static final String NUM_VALUES = "0.00";
    private boolean mSatisfy;//判断满足条件还是不满足条件
    private String mExchangeFull;//满多少可以换购
    private int mExchangeCount = 0;//每次最多可以换购多少件
    private List<CartGoods> mGoodsInfoModels = new ArrayList<>();//商品信息列表
    /**
     * Holds the same CartGoods instances that sit in mGoodsInfoModels, filled by the fetch and by
     * checkbox taps, so remove(goods) in the tap handler finds the object that was added.
     */
    private List<CartGoods> mSelectExchangeGoodsList = new ArrayList<>();//选择的换购商品的列表
    private ShopPromotion mShopPromotionModel;//换购商品数据
    private boolean isRequesting = false;
    private ExchangeBuyModel exchangeBuyModel;
    private List<ExchangeBuyModel.ExchangeItem> listItems = new ArrayList<>();
    private List<ExchangeInfo> listInfo = new ArrayList<>();

    public static ExchangeBuyFragment newFragment(String id, String type, String shopId, String exchangeBuyPrice) {
        ExchangeBuyFragment fragment = new ExchangeBuyFragment();
        Bundle args = new Bundle();
        args.putString(ID, id);
        args.putString(TYPE, type);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Expects the promotion already serialized to JSON; initViews turns it back into a
     * ShopPromotion with Gson.
     */
    public static ExchangeBuyFragment newFragment(String shopPromotionModel) {
        ExchangeBuyFragment fragment = new ExchangeBuyFragment();
        Bundle args = new Bundle();
        args.putString(SHOP_POROMOTION, shopPromotionModel);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_exchange_buy;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        if (getArguments() != null) { //通过FragmentTransaction的setArguments(Bundle args)传入
            String shopPromotionModel = getArguments().getString(SHOP_POROMOTION);
            // Gson returns null for a null string, so a missing argument leaves
            // mShopPromotionModel null and the check below shows the no-data error instead of
            // dereferencing it.
            mShopPromotionModel = new Gson().fromJson(shopPromotionModel, ShopPromotion.class);
        }
        tvHint = (TextView) findViewById(R.id.exchange_buy_of_hint);
        recyclerView = (RecyclerView) findViewById(R.id.exchange_buy_of_recyclerview);
        tvSelectedNum = (TextView) findViewById(R.id.exchange_buy_of_selected_num);
        View viewLoading = findViewById(R.id.exchange_buy_of_loadingView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(contentAdapter);
        dialogLoadingView = new LoadingDialog(getActivity());

        // Created before the null check so the error state can be shown even without a promotion;
        // its retry action runs freshDataRunnable, which repeats the goods request.
        loadingViewController = LoadingStateView.create(viewLoading, freshDataRunnable);
        if (mShopPromotionModel == null) {
            loadingViewController.showError(ServerResultCode.NO_DATA, "暂时没有活动商品");
            return;
        }
        // The condition counts as met only when the promotion carries a non-empty description
        // list; this flag drives the title, the footer, the hint and every row's checkbox.
        mSatisfy = CollectionUtils.isNotEmpty(mShopPromotionModel.description);
        mExchangeFull = mShopPromotionModel.rules.exchangeLimit.exchangeFull;
        // Integer.parseInt throws NumberFormatException if exchangeCount is not an integer string;
        // the parsed value is the cap the checkbox handler enforces.
        mExchangeCount = Integer.parseInt(mShopPromotionModel.rules.exchangeLimit.exchangeCount);
        // Met condition shows the footer holding the confirm button; unmet shows the look-over
        // footer, whose tap opens the promotion's search page in onClick.
        if (mSatisfy) {
            ToolbarHelper.setTitleWithBack("选择换购商品", this);
            setGone(R.id.shoppingLookOverFooterView);
            setVisiable(R.id.shoppingFooterView);
        } else {
            ToolbarHelper.setTitleWithBack("查看换购商品", this);
            setVisiable(R.id.shoppingLookOverFooterView);
            setGone(R.id.shoppingFooterView);
        }
        // Must run after mExchangeFull and mExchangeCount are set, since the hint text is built
        // from them.
        setHint();
        getExchangeGoodsList();
        // Loading is shown after the request is started; the callback then either hides it or
        // replaces it with an error.
        loadingViewController.showLoading();

        setClickListener(this, R.id.exchange_buy_of_confirm, R.id.shoppingLookOverFooterView);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.exchange_buy_of_confirm) {
            sendSelectGoodsList();
        } else if (id == R.id.shoppingLookOverFooterView) {
            // Appends the promotion id as a query parameter so the web search page lists goods of
            // this promotion.
            Router.from(getActivity()).to(UrlConstants.webBaseUrl + "/searchResult?promotion_id=" + mShopPromotionModel.groupPromotionId);
        }
    }

    private void getExchangeGoodsList() {
        run(CartRepository.getExchangesList(mShopPromotionModel.groupPromotionId), new HttpCallback<List<CartGoods>>() {
            @Override
            public void onSuccess(List<CartGoods> cartGoodses) {
                // A null or empty list is treated like no data and shows the error state rather
                // than an empty list.
                if (cartGoodses != null && cartGoodses.size() > 0) {
                    for (CartGoods cartGoods : cartGoodses) {
                        // Each fetched item is stamped with fixed cart fields (quantity "1",
                        // cartId "0") and the promotion's ids before display, so the rows and the
                        // posted picks carry them.
                        cartGoods.groupPromotionId = mShopPromotionModel.groupPromotionId;
                        cartGoods.hint = "exchange_good";
                        cartGoods.quantity = "1";//固定1
                        cartGoods.shopId = mShopPromotionModel.shopId;
                        cartGoods.cartId = "0";//固定0
                        // Goods whose skuId matches a tag start checked and are put straight into
                        // the selection, so reopening the screen keeps earlier picks.
                        if (CollectionUtils.isNotEmpty(mShopPromotionModel.tags)) {
                            //如果已选中的话为可选变为已选状态
                            for (String skuId : mShopPromotionModel.tags) {
                                if (skuId.equals(cartGoods.skuId)) {
                                    cartGoods.pending = true;
                                    mSelectExchangeGoodsList.add(cartGoods);

                                }
                            }
                        }
                    }


                    // Replaces the reference; the adapter reads this field on every call, so
                    // notifyDataSetChanged is enough to show the new list.
                    mGoodsInfoModels = cartGoodses;


                    contentAdapter.notifyDataSetChanged();
                    loadingViewController.hide();
                } else {
                    loadingViewController.showError(ServerResultCode.NO_DATA, "暂时没有活动商品");
                }
            }

            @Override
            public void onError(ServerResultCode code, String msg) {
                loadingViewController.showError(code, msg);
            }
        });
    }


    /**
     * Retry action for the loading view; SafeRunnable's execute just repeats the fetch.
     */
    private Runnable freshDataRunnable = new SafeRunnable() {
        @Override
        public void execute() {
            getExchangeGoodsList();
        }
    };

    private void setHint() {
        // Three cases: met with tags, met without tags, and unmet. For example, with exchangeFull
        // "99", two tags and met, it reads "已购满99元，可换购2件热销商品"; unmet with count 3 reads
        // "满99元，加价可换购3件热销商品".
        String strHint = mSatisfy ? CollectionUtils.isNotEmpty(mShopPromotionModel.tags) ? "已购满" + mExchangeFull + "元，可换购" + mShopPromotionModel.tags.size() + "件热销商品" : "已购满" + mExchangeFull + "元，以换购" + mExchangeCount + "件热销商品" : "满" + mExchangeFull + "元，加价可换购" + mExchangeCount + "件热销商品";
        tvHint.setText(strHint);
    }

    /**
     * Built as a field initializer, so it exists before initViews attaches it to the RecyclerView.
     */
    private GoodsAdapter contentAdapter = new GoodsAdapter();

    private class GoodsAdapter extends RecyclerView.Adapter<GoodsViewHolder> {
        @Override
        @NonNull
        public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @NonNull
        public GoodsViewHolder createItemView(@NonNull ViewGroup parent, int viewType) {
            return new GoodsViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_exchange_buy_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GoodsViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(GoodsViewHolder holder, final int position) {
            // Indexes the current mGoodsInfoModels; row count comes from the same list in
            // getItemCount.
            final CartGoods goods = mGoodsInfoModels.get(position);
            holder.productTitle.setText(goods.title);
            holder.productDescribe.setText(goods.specText);
            holder.productPrice.setText("¥" + NumberFormatter.formatDecimalString(goods.price));
            // The original price is hidden when sellPrice parses to zero; a non-numeric sellPrice
            // makes parseDouble throw.
            if (0 == Double.parseDouble(goods.sellPrice)) {
                holder.productMarketPrice.setVisibility(View.GONE);
            } else {
                holder.productMarketPrice.setVisibility(View.VISIBLE);
                holder.productMarketPrice.setText("原价¥" + NumberFormatter.formatDecimalString(goods.sellPrice));
            }
            holder.productTotalNum.setText("x" + goods.quantity);
            holder.productImg.loadImage(goods.image, true);
            holder.productItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.from(getActivity()).to(UrlConstants.itemPageUrl + goods.itemId);
                }
            });
            // on shelf ("30") and in stock
            boolean canExchange = "30".equals(goods.shelfStatus) && Integer.parseInt(goods.store) > 0;
            // Selectable mode: only items that are on shelf and in stock get a working checkbox;
            // others are greyed and show the sold-out image.
            if (mSatisfy) {
                if (canExchange) {

                    holder.productTitle.setTextColor(Color.parseColor("#353535"));
                    holder.productPrice.setTextColor(Color.parseColor("#e60a30"));
                    holder.productMarketPrice.setTextColor(Color.parseColor("#e60a30"));
                    holder.productMarketPrice.setBackgroundResource(R.drawable.shopping_bg_piecesale_item_remain_num);

                    holder.productCheckBox.setVisibility(View.VISIBLE);
                    holder.productInvalidCheckBox.setVisibility(View.GONE);
                    holder.productImgSaleOut.setVisibility(View.GONE);
                    // Check state is restored from the model because rows are recycled and the
                    // CheckBox keeps whatever the previous item left.
                    holder.productCheckBox.setChecked(goods.pending);
                    holder.productCheckBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (goods.pending) {
                                goods.pending = false;
                                //取消选中
                                mSelectExchangeGoodsList.remove(goods);
                            } else {
                                goods.pending = true;
                                //选中

                                if (mSelectExchangeGoodsList.size() < mExchangeCount) {//说明没超过
                                    // Below the cap the item joins the selection; e.g. with
                                    // mExchangeCount 2 and two already picked, a third tap takes
                                    // the else branch.
                                    mSelectExchangeGoodsList.add(goods);
                                } else {
                                    // Undoes the optimistic pending flag and the CheckBox's own
                                    // toggle so model and view stay unchecked.
                                    goods.pending = false;
                                    holder.productCheckBox.setChecked(false);
                                    ToastUtil.show("您超出了可换购的数量哦！");
                                }
                            }
                            // Both texts are rewritten after every tap; the hint loses its setHint
                            // wording once the user starts picking.
                            tvSelectedNum.setText("已选" + mSelectExchangeGoodsList.size() + "/" + mExchangeCount);
                            tvHint.setText("最多可换购" + mExchangeCount + "件，已选择" + mSelectExchangeGoodsList.size() + "件");
                        }
                    });

                } else {

                    holder.productTitle.setTextColor(Color.parseColor("#999999"));
                    holder.productPrice.setTextColor(Color.parseColor("#999999"));
                    holder.productMarketPrice.setTextColor(Color.parseColor("#999999"));
                    holder.productMarketPrice.setBackgroundResource(R.drawable.shopping_bg_exchangebuy_of_price);

                    holder.productCheckBox.setVisibility(View.GONE);
                    holder.productInvalidCheckBox.setVisibility(View.VISIBLE);
                    holder.productImgSaleOut.setVisibility(View.VISIBLE);
                }

            } else {

                // View-only mode: no row can be picked, so the checkbox is always hidden and the
                // disabled icon shown; canExchange only changes colours and the sold-out image.
                holder.productCheckBox.setVisibility(View.GONE);
                holder.productInvalidCheckBox.setVisibility(View.VISIBLE);
                if (canExchange) {

                    holder.productTitle.setTextColor(Color.parseColor("#353535"));
                    holder.productPrice.setTextColor(Color.parseColor("#e60a30"));
                    holder.productMarketPrice.setTextColor(Color.parseColor("#e60a30"));
                    holder.productMarketPrice.setBackgroundResource(R.drawable.shopping_bg_piecesale_item_remain_num);

                    holder.productImgSaleOut.setVisibility(View.GONE);

                } else {

                    holder.productTitle.setTextColor(Color.parseColor("#999999"));
                    holder.productPrice.setTextColor(Color.parseColor("#999999"));
                    holder.productMarketPrice.setTextColor(Color.parseColor("#999999"));
                    holder.productMarketPrice.setBackgroundResource(R.drawable.shopping_bg_exchangebuy_of_price);

                    holder.productImgSaleOut.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return mGoodsInfoModels.size();
        }
    }

    /**
     * Field initializers run after super(itemView) returns, so each findViewById lookup resolves
     * inside this row's inflated view.
     */
    private class GoodsViewHolder extends CoreViewHolder {
        public GoodsViewHolder(View itemView) {
            super(itemView);
        }

        private View productItem = findViewById(R.id.productItem);


        private ImgView productImg = (ImgView) findViewById(R.id.productImg);
        private ImageView productImgSaleOut = (ImageView) findViewById(R.id.productImgSaleOut);

        private TextView productTitle = (TextView) findViewById(R.id.productTitle);
        private TextView productDescribe = (TextView) findViewById(R.id.productDescribe);
        private TextView productPrice = (TextView) findViewById(R.id.productPrice);
        private TextView productMarketPrice = (TextView) findViewById(R.id.productMarketPrice);

        private CheckBox productCheckBox = (CheckBox) findViewById(R.id.productCheckBox);
        private ImageView productInvalidCheckBox = (ImageView) findViewById(R.id.productInvalidCheckBox);
        private TextView productTotalNum = (TextView) findViewById(R.id.productTotalNum);
    }

    private void sendSelectGoodsList() {

        // Picks are stamped again at confirm time, with sellPrice taken from price, the
        // ExchangeBuy badge and pending set, so the receiver gets uniform cart entries.
        for (CartGoods cartGoods : mSelectExchangeGoodsList) {
            cartGoods.shopId = mShopPromotionModel.shopId;
            cartGoods.quantity = "1";
            cartGoods.cartId = "0";
            cartGoods.groupPromotionId = mShopPromotionModel.groupPromotionId;
            cartGoods.badge = "ExchangeBuy";
            cartGoods.sellPrice = cartGoods.price;
            cartGoods.pending = true;
            // Marks reason "3" on every pick whose skuId equals the skuId of the last item in the
            // list; with distinct skuIds only the last pick gets it.
            if (cartGoods.skuId.equals(mSelectExchangeGoodsList.get(mSelectExchangeGoodsList.size() - 1).skuId)) {
                cartGoods.reason = "3";
            }
        }

        // Posts the shop id, promotion id and the selection list under event key 1020, then closes
        // the fragment.
        EventBus.getInstance().post(1020, mShopPromotionModel.shopId, mShopPromotionModel.groupPromotionId, mSelectExchangeGoodsList);

        close();
    }

}
