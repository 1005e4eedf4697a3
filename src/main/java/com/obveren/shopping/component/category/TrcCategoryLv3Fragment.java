/*
 * Shows a level-three category page: a header grid of sub-category links above a two-column, paged
 * list of recommended goods, with pull-to-refresh and load-more. newInstance stores the level-two
 * category id and the sub-category list in the arguments, and initViews reads the list back and
 * sets up the grid, span lookup, scroll listener and refresh listener. When the page resumes with
 * no goods loaded, a cached first page is shown and then page 1 is fetched. getGoodsList appends
 * each page to recommendGoodsList and re-notifies GoodsAdapter, whose row types depend on that
 * list, mPageIndex and mTotalPage. The fetch callbacks, scroll listener, refresh handler and row
 * binding all share isLoading, hasNextPage and the outcome of the last request.
 */
package com.obveren.shopping.component.category;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obveren.base.base.BaseFragment;
import com.obveren.base.utils.SwipeRefreshStyle;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.api.CategoryApi;
import com.obveren.shopping.model.bean.Lv3CategoryModel;
import com.obveren.shopping.model.bean.ProductItem;
import com.obveren.shopping.model.bean.RecommendResult;
import com.obveren.shopping.util.NumberFormatter;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.amdroid.tools.DimenUtil;
import com.torlenex.android.common.util.DataCache;
import com.torlenex.android.router.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * 三级分类Fragment
 */

public class TrcCategoryLv3Fragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Row view types of GoodsAdapter. ITEM_HEAD is row 0 and ITEM_RECODE is a product.
     * ITEM_NO_RECODE is the empty or error row at position 1 when no goods are held. ITEM_FOOTER
     * is the footer while more pages may follow, and FOOTER_VIEW is the footer once mPageIndex has
     * passed mTotalPage. CategorySpanSizeLookup makes every type except ITEM_RECODE span both grid
     * columns.
     */
    public static final int ITEM_HEAD = 0;
    public static final int ITEM_RECODE = 1;
    public static final int ITEM_NO_RECODE = 2;
    public static final int ITEM_FOOTER = 3;
    public static final int FOOTER_VIEW = 4;

    private RecyclerView specificCategoryRecyclerView;
    private SwipeRefreshLayout specificCategorySwipeRefreshLayout;

    private GoodsAdapter specificCategoryAdapter;
    FunctionAdapter specificCategoryTitleAdapter;

    /**
     * 标签
     */

    public List<ProductItem.TagInfo> tags = new ArrayList<>();

    /**
     * Holds the last first-page result. onSuccess compares each new page 1 against it, so
     * DataCache is only rewritten when that page differs.
     */
    private RecommendResult goodsListModel;
    /**
     * Goods from all loaded pages, in order. Adapter position p shows index p - 1 because the
     * header takes row 0.
     */
    private List<ProductItem> recommendGoodsList = new ArrayList<>();
    /**
     * Defaults to an empty list, so the header grid has zero cells unless newInstance stored a
     * non-empty list.
     */
    private ArrayList<Lv3CategoryModel> lv3Category = new ArrayList<>();

    /**
     * isLoading is set before a request and cleared in both callbacks. While it is set, the scroll
     * listener and onRefresh don't start another request for the same page.
     */
    public boolean isLoading;
    public boolean hasNextPage;
    /**
     * requestSuccess together with serverResultCode decides which of three states the empty row
     * shows; errorMsg is the text shown in the failure state.
     */
    private boolean requestSuccess;
    private ServerResultCode serverResultCode;
    private String errorMsg;

    private int mPageSize = 20;
    /**
     * 1-based index of the next page to request. onSuccess increments it after each page, so after
     * page n loads it holds n + 1. mTotalPage stays 0 until the first successful response.
     */
    private int mPageIndex = 1;
    private int mTotalPage = 0;

    private static final String KEY_LV2_CATEGORY_ID = "sub2_category_id";
    private static final String KEY_LV3_CATEGORY_ID = "sub3_category_id";
    private static final String NUM_VALUES = "￥0.00";

    /**
     * Puts the list in the arguments only when it is non-empty; otherwise initViews keeps its
     * empty default.
     */
    public static TrcCategoryLv3Fragment newInstance(int categoryID, ArrayList<Lv3CategoryModel> lv3CategoryList) {
        TrcCategoryLv3Fragment trcCategoryLv3Fragment = new TrcCategoryLv3Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_LV2_CATEGORY_ID, categoryID);
        if (CollectionUtils.isNotEmpty(lv3CategoryList)) {
            bundle.putSerializable(KEY_LV3_CATEGORY_ID, lv3CategoryList);
        }
        trcCategoryLv3Fragment.setArguments(bundle);
        return trcCategoryLv3Fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_specific_category;
    }

    @Override
    protected void initViews(View mRootView) {
        specificCategoryRecyclerView = (RecyclerView) findViewById(R.id.specificCategoryRecyclerView);
        specificCategorySwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.specificCategorySwipeRefreshLayout);

        // 使用 GridLayoutManager 自定义每项所占列数
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // The lookup reads specificCategoryAdapter, which is assigned two lines below, before any
        // layout pass asks for span sizes.
        gridLayoutManager.setSpanSizeLookup(new CategorySpanSizeLookup());
        specificCategoryRecyclerView.setLayoutManager(gridLayoutManager);
        specificCategoryAdapter = new GoodsAdapter();
        specificCategoryRecyclerView.setAdapter(specificCategoryAdapter);

        // Restores the sub-category list that newInstance serialized into the arguments, if it was
        // stored.
        if (getArguments() != null && getArguments().getSerializable(KEY_LV3_CATEGORY_ID) != null) {
            lv3Category = (ArrayList<Lv3CategoryModel>) getArguments().getSerializable(KEY_LV3_CATEGORY_ID);
        }

        // The load-more listener is attached once here, so each scroll to the bottom is checked
        // against hasNextPage and isLoading.
        setLoadMoreListener(); // 设置滑动监听器
        SwipeRefreshStyle.applyColorScheme(specificCategorySwipeRefreshLayout);
        specificCategorySwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Fetches page mPageIndex of the level-two category's goods. For a refresh, callers reset
     * mPageIndex to 1 first; otherwise the next page is requested. Both callbacks stop the refresh
     * spinner and re-notify the adapter, so the footer and empty row reflect the new state.
     */
    private void getGoodsList() {
        isLoading = true;
        if (getArguments() == null) {
            return;
        }
        int level2CategoryID = getArguments().getInt(KEY_LV2_CATEGORY_ID);
        run(CategoryApi.fetchGoodsList(level2CategoryID, mPageIndex, mPageSize), new HttpCallback<RecommendResult>() {
            @Override
            public void onSuccess(RecommendResult result) {
                if (specificCategorySwipeRefreshLayout.isRefreshing()) {
                    specificCategorySwipeRefreshLayout.setRefreshing(false);
                }
                requestSuccess = true;
                // Page 1 replaces the whole list, whether it comes from a refresh or follows a
                // cached display in onResume. It is the only page written to DataCache.
                if (mPageIndex == 1) {
                    if (!result.equals(goodsListModel)) {
                        goodsListModel = result;
                        DataCache.put(getCacheKey(), result);
                    }
                    recommendGoodsList.clear();
                }
                // Example with totalPage 2: the first load moves the index from 1 to 2 and 2 <= 2
                // leaves hasNextPage true; the second moves it to 3 and makes it false.
                mPageIndex++;
                isLoading = false;
                mTotalPage = result.page.totalPage;
                hasNextPage = mPageIndex <= mTotalPage; // 判断是否有下一页
                recommendGoodsList.addAll(result.recommendGoods);
                // The whole list is notified, since rows may be added, removed or change type.
                specificCategoryAdapter.notifyDataSetChanged();
                serverResultCode = null;
                errorMsg = null;
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                // Already loaded goods are kept on failure. The error image and message appear
                // only through the empty row, which exists only while the list is empty.
                requestSuccess = false;
                serverResultCode = resultCode;
                errorMsg = msg;
                isLoading = false;
                specificCategoryAdapter.notifyDataSetChanged();
                if (specificCategorySwipeRefreshLayout.isRefreshing()) {
                    specificCategorySwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only while nothing is loaded, such as on first display. Cached data, if any, is
        // shown at once, and a fresh page 1 is then fetched either way; its success clears the
        // cached rows before adding the new ones.
        if (recommendGoodsList.isEmpty()) {
            DataCache.get(new DataCache.CacheCallback<RecommendResult>() {
                @Override
                public void onResult(RecommendResult data) {
                    if (data != null) {
                        goodsListModel = data;
                        // 判断是否有下一页
                        hasNextPage = mPageIndex < data.page.totalPage;
                        recommendGoodsList.addAll(data.recommendGoods);
                        specificCategoryAdapter.notifyDataSetChanged();
                    }
                    // The reset makes the network request always start from page 1, even if the
                    // index had advanced.
                    mPageIndex = 1;
                    getGoodsList();
                }
            }, getCacheKey());
        }
    }

    @NonNull
    private String getCacheKey() {
        if (getArguments() != null) {
            return "TRC_CATEGORY_LV3_FRAGMENT_CATEGORY-" + getArguments().getInt(KEY_LV2_CATEGORY_ID);
        }
        return "";
    }

    /**
     * describe :设置滑动监听器
     */
    private void setLoadMoreListener() {
        // On reaching the bottom, loads the next page only when the scroll settles, rather than on
        // every scroll event.
        specificCategoryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The manager set in initViews is a GridLayoutManager, which extends
                // LinearLayoutManager, so this cast holds.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager)
                        specificCategoryRecyclerView.getLayoutManager();
                //根据类型强转
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Fires when the last adapter row, which is the footer when goods exist, is
                    // visible.
                    if (linearLayoutManager.findLastVisibleItemPosition() == linearLayoutManager.getItemCount() - 1) {
                        if (hasNextPage && !isLoading) {
                            getGoodsList();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // A refresh during a running load is dropped and its spinner stopped at once, because
        // starting at page 1 mid-request would interleave two responses.
        if (!isLoading) {
            mPageIndex = 1;
            getGoodsList();
        } else {
            specificCategorySwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Gives each row its column count in the two-column grid. The header, empty row and both
     * footer types take the full width, and each product takes one column, so products pair up two
     * per line.
     */
    public class CategorySpanSizeLookup
            extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            switch (specificCategoryAdapter.getItemViewType(position)) {
                case TrcCategoryLv3Fragment.ITEM_HEAD:
                case TrcCategoryLv3Fragment.ITEM_NO_RECODE:
                case TrcCategoryLv3Fragment.ITEM_FOOTER:
                case TrcCategoryLv3Fragment.FOOTER_VIEW:
                    return 2;
                default:
                    return 1;
            }
        }
    }

    /**
     * 标题ViewHolder
     */
    class HeaderViewHolder extends CoreViewHolder {

        /**
         * Each new header holder creates a fresh FunctionAdapter and stores it in
         * specificCategoryTitleAdapter, so that field refers to the adapter of the most recently
         * created header. The sub-category grid is five columns wide.
         */
        public HeaderViewHolder(View view) {
            super(view);
            TextView tvTitle = (TextView) findViewById(R.id.specificCategoryHeaderTitleTextView);
            tvTitle.setText("- 热卖推荐 -");

            RecyclerView functionRecyclerView = (RecyclerView) findViewById(R.id.specificCategoryHeaderRecyclerView);
            functionRecyclerView.setLayoutManager(new GridLayoutManager(TrcCategoryLv3Fragment.this.getContext(), 5));
            specificCategoryTitleAdapter = new FunctionAdapter();
            functionRecyclerView.setAdapter(specificCategoryTitleAdapter);
        }
    }

    /**
     * 加载中ViewHolder
     */
    class LoadingViewHolder extends CoreViewHolder {

        /**
         * These field initialisers run right after super(view) returns, before the rest of the
         * constructor body.
         */
        private ImageView loadingImageView = (ImageView) findViewById(R.id.commonLoadingImageView);
        private TextView loadingTextView = (TextView) findViewById(R.id.commonLoadingTxt);

        public LoadingViewHolder(View view) {
            super(view);
            // The common loading layout's retry text is always hidden on this page.
            setGone(new int[]{
                    R.id.commonLoadingAgainTxt,
            });
        }
    }

    /**
     * 加载更多ViewHolder
     */
    class LoadMoreViewHolder extends CoreViewHolder {

        /**
         * Both views are toggled in bindGoodsHolder, depending on hasNextPage.
         */
        private ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbar);
        private TextView loadMoreTextView = (TextView) findViewById(R.id.tvLoadMore);

        public LoadMoreViewHolder(View view) {
            super(view);
        }
    }

    /**
     * 商品列表ViewHolder
     */
    class GoodsViewHolder extends CoreViewHolder {

        private View itemLayout = findViewById(R.id.item_view);
        // 商品图
        private ImgView pictureView = (ImgView) findViewById(R.id.commodityPicturesImageView);
        //标签
        private ImgView labelView = (ImgView) findViewById(R.id.iv_label);
        //newLabel
        private TextView newTagView = (TextView) findViewById(R.id.new_tag);
        // 商品名称
        private TextView nameView = (TextView) findViewById(R.id.commodityNameTextView);
        // 商品价格
        private TextView priceView = (TextView) findViewById(R.id.commodityPriceTextView);
        private LinearLayout commodityLayout = (LinearLayout) findViewById(R.id.commodityLinearLayout);
        // 商品原价
        private TextView originalPriceView = (TextView) findViewById(R.id.originalPrice);
        //商品标签
        private LinearLayout tagsLayout = (LinearLayout) findViewById(R.id.view_tag);
        //已售完
        private ImageView soldOutView = (ImageView) findViewById(R.id.sold_out_img);

        /**
         * This is the item layout's own params object, read once per holder; bindGoodsHolder
         * changes its margins in place on every bind.
         */
        private ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemLayout.getLayoutParams();

        public GoodsViewHolder(View weatherView) {
            super(weatherView);
        }

    }

    /**
     * 适配器ViewHolder
     */
    class FunctionViewHolder extends CoreViewHolder {

        private ImgView functionImageView = (ImgView) findViewById(R.id.specificCategoryFunctionImageView);
        private TextView functionTextView = (TextView) findViewById(R.id.specificCategoryFunctionTextView);
        private LinearLayout functionLayout = (LinearLayout) findViewById(R.id.specificCategoryFunctionLinearLayout);

        public FunctionViewHolder(View view) {
            super(view);
        }
    }

    /**
     * 适配器
     */
    class FunctionAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public FunctionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFunctionHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFunctionHolder((FunctionViewHolder) holder, position);
        }

        @NonNull
        public FunctionViewHolder createFunctionHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent but attach set to false, so the RecyclerView itself adds
            // the cell.
            View view = LayoutInflater.from(TrcCategoryLv3Fragment.this.getActivity())
                    .inflate(R.layout.shopping_adapter_category_lv3_head_recyclerview, parent, false);
            return new FunctionViewHolder(view);
        }

        /**
         * Sets the default image first so a recycled cell doesn't keep the previous logo while
         * Glide loads. A tap opens catLink through Router only when it is non-empty.
         */
        public void bindFunctionHolder(FunctionViewHolder holder, final int position) {

            holder.functionImageView.setImageResource(R.drawable.shopping_ic_default);
            GlideHelper.withContext(getContext())
                    .load(lv3Category.get(position).catLogo)
                    .placeholder(R.drawable.shopping_ic_default)
                    .into(holder.functionImageView);
            holder.functionTextView.setText(lv3Category.get(position).catName);
            holder.functionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(lv3Category.get(position).catLink)) {
                        Router.from(getActivity()).open(lv3Category.get(position).catLink);
                    }

                }
            });


        }

        /**
         * Returns 0 for a null or empty list.
         */
        @Override
        public int getItemCount() {
            if (CollectionUtils.isNotEmpty(lv3Category)) {
                return lv3Category.size();
            } else {
                return 0;
            }
        }

    }

    /**
     * 商品列表适配器
     */
    class GoodsAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public CoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createGoodsHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindGoodsHolder((CoreViewHolder) holder, position);
        }

        /**
         * Maps each view type to its layout and holder class. getItemViewType only yields the five
         * constants handled here.
         */
        @NonNull
        public CoreViewHolder createGoodsHolder(ViewGroup parent, int viewType) {
            CoreViewHolder coreHolder = null;
            switch (viewType) {
                case ITEM_HEAD:
                    coreHolder = new HeaderViewHolder(LayoutInflater.from(TrcCategoryLv3Fragment.this.getActivity())
                            .inflate(R.layout.shopping_adapter_category_lv3_head, parent, false));
                    break;

                case ITEM_RECODE:
                    coreHolder = new GoodsViewHolder(LayoutInflater.from(TrcCategoryLv3Fragment.this.getActivity())
                            .inflate(R.layout.shopping_adapter_category_lv3_recode, parent, false));
                    break;

                case ITEM_NO_RECODE:
                    coreHolder = new LoadingViewHolder(LayoutInflater.from(TrcCategoryLv3Fragment.this.getActivity())
                            .inflate(R.layout.base_common_loading_layout, parent, false));
                    break;

                case ITEM_FOOTER:
                    coreHolder = new LoadMoreViewHolder(LayoutInflater.from(TrcCategoryLv3Fragment.this.getActivity())
                            .inflate(R.layout.shopping_adapter_category_lv3_item_footer, parent, false));
                    break;

                case FOOTER_VIEW:
                    // FOOTER_VIEW uses a plain CoreViewHolder, and bindGoodsHolder has no branch
                    // for it, so its layout is shown as inflated.
                    coreHolder = new CoreViewHolder(LayoutInflater.from(getActivity())
                            .inflate(R.layout.shopping_adapter_item_loading_more, parent, false));
                    break;

            }
            return coreHolder;
        }

        /**
         * Dispatches on the holder's class: products get full binding, the ITEM_FOOTER holder
         * shows or hides its loading indicator, and the empty-row holder shows one of three
         * states.
         */
        public void bindGoodsHolder(CoreViewHolder holder, int position) {

            if (holder instanceof GoodsViewHolder) {
                final GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
                // Shifts by one because the header occupies adapter position 0.
                final int dataIndex = position - 1;
                List<ProductItem.TagInfo> goodsTags = recommendGoodsList.get(dataIndex).tags;
                // 设置LayoutParams
                if (position % 2 == 0) {
                    goodsViewHolder.layoutParams.setMargins(DimenUtil.dpToPx(2.5f), DimenUtil.dpToPx(5f), DimenUtil.dpToPx(8f), 0);
                } else {
                    goodsViewHolder.layoutParams.setMargins(DimenUtil.dpToPx(8f), DimenUtil.dpToPx(5f), DimenUtil.dpToPx(2.5f), 0);
                }

                // 设置商品名称
                goodsViewHolder.nameView.setText(recommendGoodsList.get(dataIndex).title);
                // 设置标签
                if (recommendGoodsList.get(dataIndex).activityTagList != null && recommendGoodsList.get(dataIndex).activityTagList.size() != 0
                        || (goodsTags != null && goodsTags.size() != 0)) {
                    // The tag row is shown if either goods tags or activity tags exist. Otherwise
                    // it is made INVISIBLE rather than GONE, so it still keeps its space.
                    goodsViewHolder.tagsLayout.setVisibility(View.VISIBLE);
                    // A recycled holder still holds the tag views added for the product it showed
                    // before, so they are cleared first.
                    goodsViewHolder.tagsLayout.removeAllViews();
                    if (goodsTags != null && goodsTags.size() != 0) {
                        for (int j = 0; j < goodsTags.size(); j++) { //添加到组合标签中
                            // Tags with an empty title are skipped.
                            if (!TextUtils.isEmpty(goodsTags.get(j).title)) {
                                TextView tagView = new TextView(getActivity());
                                tagView.setText(goodsTags.get(j).title);
                                tagView.setTextColor(Color.parseColor("#FFFFFF"));
                                // The size is passed in pixels, converted from 24dp by DimenUtil.
                                tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(24f));
                                // Only this exact title gets the yellow background; every other
                                // goods tag is blue.
                                if ("海外直邮".equals(goodsTags.get(j).title)) {
                                    tagView.setBackgroundResource(R.drawable.shopping_bg_of_yellow);
                                } else {
                                    tagView.setBackgroundResource(R.drawable.shopping_bg_of_blue);
                                }
                                tagView.setPadding(DimenUtil.dpToPx(20f), DimenUtil.dpToPx(5f), DimenUtil.dpToPx(20f), DimenUtil.dpToPx(5f));
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                // Every goods tag after index 0 gets a left gap, so the first tag
                                // sits flush with the row start.
                                if (j != 0) {
                                    layoutParams.setMargins(DimenUtil.dpToPx(20f), 0, 0, 0);

                                }
                                tagView.setLayoutParams(layoutParams);
                                goodsViewHolder.tagsLayout.addView(tagView);
                            }
                        }
                    }
                    //设置活动tag
                    if (recommendGoodsList.get(dataIndex).activityTagList != null && recommendGoodsList.get(dataIndex).activityTagList.size() != 0) {
                        for (int j = 0; j < recommendGoodsList.get(dataIndex).activityTagList.size(); j++) { //添加到组合标签中
                            TextView tagView = new TextView(getActivity());
                            tagView.setText(recommendGoodsList.get(dataIndex).activityTagList.get(j));
                            tagView.setTextColor(Color.parseColor("#FFFFFF"));
                            tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(24f));
                            tagView.setBackgroundResource(R.drawable.shopping_bg_of_red);
                            tagView.setPadding(DimenUtil.dpToPx(20f), DimenUtil.dpToPx(5f), DimenUtil.dpToPx(20f), DimenUtil.dpToPx(5f));
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            // Activity tags always get the left gap, because they follow any goods
                            // tags; they are all drawn on the red background.
                            layoutParams.setMargins(DimenUtil.dpToPx(20f), 0, 0, 0);
                            tagView.setLayoutParams(layoutParams);
                            goodsViewHolder.tagsLayout.addView(tagView);
                        }
                    }

                } else {
                    goodsViewHolder.tagsLayout.setVisibility(View.INVISIBLE);
                }

                //设置是否已经售完
                if (recommendGoodsList.get(dataIndex).realStore > 0) {
                    goodsViewHolder.soldOutView.setVisibility(View.GONE);
                } else {
                    goodsViewHolder.soldOutView.setVisibility(View.VISIBLE);
                }

                // 设置商品主图
                GlideHelper.withContext(getContext())
                        .load(recommendGoodsList.get(dataIndex).imageDefaultId)
                        .placeholder(R.drawable.shopping_ic_default)
                        .into(goodsViewHolder.pictureView);
                // 设置商品主图标签
                if (recommendGoodsList.get(dataIndex).h5Pic != null && !recommendGoodsList.get(dataIndex).h5Pic.isEmpty()) {
                    goodsViewHolder.labelView.setVisibility(View.VISIBLE);
                    goodsViewHolder.newTagView.setVisibility(View.GONE);
                    GlideHelper.withContext(getContext())
                            .load(recommendGoodsList.get(dataIndex).h5Pic)
                            .placeholder(R.drawable.shopping_ic_default)
                            .into(goodsViewHolder.labelView);
                } else {
                    if (recommendGoodsList.get(dataIndex).topTags != null
                            && recommendGoodsList.get(dataIndex).topTags.isNew) {
                        goodsViewHolder.newTagView.setVisibility(View.VISIBLE);
                    } else {
                        goodsViewHolder.newTagView.setVisibility(View.GONE);
                    }
                    goodsViewHolder.labelView.setVisibility(View.GONE);
                }

                // 设置商品价格，如果"promotionPrice"为空则使用"price"
                if (NUM_VALUES.equals(recommendGoodsList.get(dataIndex).promotionPrice)
                        || TextUtils.isEmpty(recommendGoodsList.get(dataIndex).promotionPrice)) {
                    // A promotion price equal to NUM_VALUES is treated as missing, the same as an
                    // empty one, and the regular price is shown instead.
                    NumberFormatter.setPriceText(goodsViewHolder.priceView, recommendGoodsList.get(dataIndex).price, "¥");
                } else {
                    NumberFormatter.setPriceText(goodsViewHolder.priceView, recommendGoodsList.get(dataIndex).promotionPrice, "¥");
                }

                // 设置商品原价
                if (NUM_VALUES.equals(recommendGoodsList.get(dataIndex).mktPrice)
                        || TextUtils.isEmpty(recommendGoodsList.get(dataIndex).mktPrice)) {
                    // The original price is hidden under the same rule: an empty value or one
                    // equal to NUM_VALUES.
                    goodsViewHolder.originalPriceView.setVisibility(View.GONE);
                } else {
                    goodsViewHolder.originalPriceView.setVisibility(View.VISIBLE);
                    // setFlags replaces the paint flags, so anti-aliasing is included along with
                    // the strike-through.
                    goodsViewHolder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    NumberFormatter.setPriceText(goodsViewHolder.originalPriceView, recommendGoodsList.get(dataIndex).mktPrice, "¥");
                }

                // 设置点击事件
                goodsViewHolder.commodityLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures this bind's dataIndex and is replaced on each
                        // bind, so a recycled cell opens its current product. Items with an empty
                        // itemLink ignore the tap.
                        if (!TextUtils.isEmpty(recommendGoodsList.get(dataIndex).itemLink)) {
                            Router.from(getActivity()).open(recommendGoodsList.get(dataIndex).itemLink);
                        }
                    }
                });


            } else if (holder instanceof LoadMoreViewHolder) {
                LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
                // An ITEM_FOOTER row always sits at size + 1, so in practice hasNextPage decides
                // between "loading" and hidden.
                if (hasNextPage && position == recommendGoodsList.size() + 1) {// 还有下一页
                    loadMoreViewHolder.progressBar.setVisibility(View.VISIBLE);
                    loadMoreViewHolder.loadMoreTextView.setVisibility(View.VISIBLE);
                    loadMoreViewHolder.loadMoreTextView.setText("加载中......");
                } else { // 没有下一页
                    loadMoreViewHolder.loadMoreTextView.setVisibility(View.GONE);
                    loadMoreViewHolder.loadMoreTextView.setText("没有更多了");
                    loadMoreViewHolder.progressBar.setVisibility(View.GONE);
                }

            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                // Three states: a successful load with no goods shows the "no data" image; no
                // result yet shows nothing; a failure shows the failed image with errorMsg.
                if (serverResultCode == null && requestSuccess) {
                    loadingViewHolder.loadingImageView.setVisibility(View.VISIBLE);
                    loadingViewHolder.loadingImageView.setImageResource(R.drawable.base_loading_none);
                    loadingViewHolder.loadingTextView.setVisibility(View.VISIBLE);
                    loadingViewHolder.loadingTextView.setText("暂无数据");
                } else if (serverResultCode == null) {
                    loadingViewHolder.loadingImageView.setVisibility(View.GONE);
                    loadingViewHolder.loadingTextView.setVisibility(View.GONE);
                } else {
                    loadingViewHolder.loadingImageView.setVisibility(View.VISIBLE);
                    loadingViewHolder.loadingImageView.setImageResource(R.drawable.base_loading_failed);
                    loadingViewHolder.loadingTextView.setVisibility(View.VISIBLE);
                    loadingViewHolder.loadingTextView.setText(errorMsg);
                }
            }

        }

        /**
         * There are always at least two rows. For example, 5 goods give 7 rows: header, five
         * products and a footer.
         */
        @Override
        public int getItemCount() {
            // 头部 + 无数据布局
            if (recommendGoodsList.size() == 0) {
                return 2;
            } else {// 头部 + 商品 + 底部
                return recommendGoodsList.size() + 2;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The order of checks matters. The FOOTER_VIEW test comes before ITEM_FOOTER, so once
            // mPageIndex exceeds mTotalPage (e.g. index 4 with 3 pages) the last row is
            // FOOTER_VIEW. The empty-list test comes before the ITEM_FOOTER test, so with no goods
            // position 1 is the empty row, not a footer.
            if (position == 0) {
                return ITEM_HEAD;
            } else if (position == recommendGoodsList.size() + 1 && recommendGoodsList.size() > 0 && mPageIndex > mTotalPage) {
                return FOOTER_VIEW;
            } else if (recommendGoodsList.size() == 0 && position == 1) {
                return ITEM_NO_RECODE;
            } else if (recommendGoodsList.size() + 1 == position) {
                return ITEM_FOOTER;
            } else {
                return ITEM_RECODE;
            }
        }

    }

}
