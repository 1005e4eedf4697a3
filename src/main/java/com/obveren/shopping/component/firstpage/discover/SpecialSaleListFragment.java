/*
 * Shows a paged list of sale items for one promotion in a pull-to-refresh RecyclerView, fetched
 * from the promotion API with the promotion id taken from the fragment arguments. initViews builds
 * the adapter and a load-more wrapper, then requests page 1. The first load, a refresh, a retry
 * and each next page all go through reqSpecialSaleListInfo, which uses isRequesting and a sequence
 * number so that only the newest response is applied. Each entry is drawn either as a single-image
 * row or as a card holding a three-column grid of sub-items, and a footer slot follows the
 * entries. When the fragment becomes visible it fetches the server time and reports the remaining
 * countdown to a listener. Rows offer buying in "present" mode and favoriting otherwise.
 */
package com.obveren.shopping.component.firstpage.discover;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.base.account.UserConfig;
import com.obveren.base.base.BaseFragment;
import com.obveren.base.utils.ScrollToTopRefreshable;
import com.obveren.base.utils.SwipeRefreshStyle;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.SafeRunnable;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.api.HomeApi;
import com.obveren.shopping.api.PromotionApi;
import com.obveren.shopping.api.UserRepository;
import com.obveren.shopping.model.bean.FlashSaleList;
import com.obveren.shopping.model.bean.ServerTime;
import com.obveren.shopping.model.CollectionResponse;
import com.obveren.shopping.urls.UrlConstants;
import com.obveren.shopping.util.LoadMoreWrapperAdapter;
import com.obveren.shopping.util.NumberFormatter;
import com.obveren.shopping.widget.CustomerLinearLayout;
import com.obveren.shopping.widget.LoadingStateHolder;
import com.obveren.shopping.widget.PaticularLayoutManager;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.amdroid.tools.DimenUtil;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * The swipe gesture and scrollToTopAndRefresh both end in onRefresh, which restarts paging at page
 * 1.
 */
public class SpecialSaleListFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, ScrollToTopRefreshable {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ContentAdapter contentAdapter;
    /**
     * Backs ContentAdapter, so adapter positions index it directly. It is cleared only when a
     * page-1 response arrives and is appended to for later pages. Favorite clicks change its
     * entries' isFaved in place.
     */
    private List<FlashSaleList.FlashSaleItem> list = new ArrayList<>();
    private OnRefreshIndexListener refreshListener;
    private LoadingStateHolder loadingViewController;
    private LoadMoreWrapperAdapter loadMoreController;
    /**
     * Read from the arguments in initViews. Compared with PRESENT to choose between buy mode and
     * favorite mode, and passed to the countdown listener.
     */
    private String flagType;
    private String mPromotionId = "";
    private CountDownListener countDownListener;
    /**
     * The last page number confirmed by the server, set from the response rather than from the
     * request. Load more asks for mPageNum + 1.
     */
    private int mPageNum = 1;
    private int mPageSize = 20;
    /**
     * Stays 0 until the first successful response. It is compared with mPageNum to decide the
     * footer type and whether load more is enabled.
     */
    private int mTotalPage = 0;
    /**
     * Read from the arguments only when the fragment becomes visible. It is passed to the refresh
     * listener and is 0 before that.
     */
    private int index;
    /**
     * Set while a list request is outstanding. reqSpecialSaleListInfo returns early while it is
     * set, and onRefresh clears it to force a new request.
     */
    private boolean isRequesting = false;
    /**
     * Incremented for each list request, and each callback compares the value it captured.
     * Example: a load more runs as request 3, then a pull-to-refresh starts request 4. When
     * request 3 answers, 3 != 4, so it is dropped and no old page is appended to the refreshed
     * list.
     */
    private int mRequestSeq = 0;


    /**
     * The retry action for the loading-state view. It resets paging to page 1 but leaves
     * isRequesting alone, so it does nothing while a request is still marked as running.
     */
    private Runnable freshDataRunnable = new SafeRunnable() {
        @Override
        public void execute() {
            mPageNum = 1;
            reqSpecialSaleListInfo(mPageNum);
        }
    };


    /**
     * Bundle keys written by newInstance and read back in initViews, setUserVisibleHint and
     * reqTrcServerTime.
     */
    public static final String PROMOTION_ID = "promotionId";
    public static final String FLAG = "flag";
    public static final String IS_REFRESH = "isRefresh";
    public static final String SPECIAL_FLASH_SALE = "specialflashsale";
    public static final String PRESENT = "present";
    /**
     * When the formatted market price equals this string, the struck-through original price is
     * hidden.
     */
    public static final String NUM_VALUES = "0.00";
    public static final String TIME = "time";
    public static final String INDEX = "index";

    @Override
    public void scrollToTopAndRefresh() {
        // Both guards matter because this may be called before initViews has run. The cast
        // requires the layout manager to be a LinearLayoutManager. stopScroll comes first so a
        // running fling does not undo the jump to the top.
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            recyclerView.stopScroll();
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            onRefresh();
        }
    }

    /**
     * Tells the host which index this fragment has when the user pulls to refresh.
     */
    interface OnRefreshIndexListener {
        void onIndexRefresh(int index);
    }

    /**
     * Receives the milliseconds left until the time argument, along with the flag.
     */
    interface CountDownListener {
        void onCountDown(long time, String flag);
    }


    public void setCountDownListener(CountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }


    public void setRefreshListener(OnRefreshIndexListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Every time the fragment becomes visible, it asks for the server time again and reloads its
     * index. Arguments and countDownListener must already be set, because neither is null-checked
     * along this path.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            reqTrcServerTime();
            index = getArguments().getInt(INDEX);
        }
    }

    /**
     * The time is in milliseconds, since reqTrcServerTime subtracts System.currentTimeMillis from
     * it on failure.
     */
    public static SpecialSaleListFragment newInstance(String promotionId, String flag, long time, int index) {
        SpecialSaleListFragment fragment = new SpecialSaleListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PROMOTION_ID, promotionId);
        bundle.putString(FLAG, flag);
        bundle.putLong(TIME, time);
        bundle.putInt(INDEX, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_specialsale_list;
    }

    @Override
    protected void initViews(View mRoot) {
        super.initViews(mRoot);
        if (getArguments() != null) {
            mPromotionId = getArguments().getString(PROMOTION_ID);
        }
        this.swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.special_list_swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        SwipeRefreshStyle.applyColorScheme(swipeRefreshLayout);
        this.recyclerView = (RecyclerView) findViewById(R.id.special_list_recyclerview);
        View loadingView = findViewById(R.id.special_list_loadingView);
        // Unlike the check above, this line needs the arguments to exist. newInstance always sets
        // them.
        flagType = getArguments().getString(FLAG);
        contentAdapter = new ContentAdapter();
        // The content adapter is installed before the load-more wrapper is built on the same
        // RecyclerView.
        recyclerView.setLayoutManager(new PaticularLayoutManager(getActivity()));
        recyclerView.setAdapter(contentAdapter);
        // Load more asks for the page after the last one received. Skipping it while isRequesting
        // is set avoids a duplicate request, and reqSpecialSaleListInfo checks the flag again.
        loadMoreController = new LoadMoreWrapperAdapter(recyclerView) {
            @Override
            public void onLoadMore() {
                if (!isRequesting) {
                    reqSpecialSaleListInfo(mPageNum + 1);
                }
            }
        };
        // freshDataRunnable becomes the retry action for the error state. The loading state shows
        // before the first request, so the placeholder covers the empty list.
        loadingViewController = LoadingStateHolder.attach(loadingView, freshDataRunnable);
        loadingViewController.showLoading();
        reqSpecialSaleListInfo(mPageNum);

    }

    @Override
    public void onRefresh() {
        // Clearing isRequesting lets a pull always start a request, even while one is pending. The
        // sequence number then drops the older response. refreshListener must be set, because it
        // is called without a check.
        mPageNum = 1;
        isRequesting = false;
        reqSpecialSaleListInfo(mPageNum);
        refreshListener.onIndexRefresh(index);
    }

    private void reqSpecialSaleListInfo(int pageNum) {
        if (isRequesting) {
            return;
        }
        // The spinner shows for every request, including load more, and both callbacks stop it.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        isRequesting = true;
        // Captured here so the callbacks can tell whether a newer request has started since.
        final int requestSeq = ++mRequestSeq;
        run(PromotionApi.fetchSpecialSaleList(mPromotionId, pageNum, mPageSize), new HttpCallback<FlashSaleList>() {
            @Override
            public void onSuccess(FlashSaleList flashSaleList) {
                // A stale response leaves isRequesting and the spinner to the newer request, which
                // already owns them.
                if (requestSeq != mRequestSeq) {
                    return;
                }
                isRequesting = false;
                swipeRefreshLayout.setRefreshing(false);
                // This applies to any page. The no-data state is shown over the list, and the list
                // and the load-more setting are left as they were.
                if (flashSaleList == null || flashSaleList.items == null || flashSaleList.items.size() == 0) {
                    loadingViewController.showResult(ServerResultCode.NO_DATA, "暂时没有活动商品");
                    return;
                }
                loadingViewController.hide();
                // The paging state comes from the server's page info, not from the pageNum that
                // was requested.
                mPageNum = flashSaleList.page.currentPage;
                mTotalPage = flashSaleList.page.totalPage;
                // Page 1 replaces the list and scrolls to the top, so a refresh starts from the
                // first entry.
                if (list != null && mPageNum == 1) {
                    list.clear();
                    recyclerView.getLayoutManager().scrollToPosition(0);
                }
                if (list != null) {
                    list.addAll(flashSaleList.items);
                }
                // Page 1 redraws everything, and later pages insert only the new range. Example:
                // 20 entries are shown and page 2 brings 20 more. The list size becomes 40, so 20
                // items are inserted starting at 40 − 20 = 20.
                if (mPageNum == 1) {
                    loadMoreController.notifyDataSetChanged();
                } else {
                    recyclerView.getAdapter().notifyItemRangeInserted(
                            list.size() - flashSaleList.items.size(), flashSaleList.items.size());
                }
                // Example: page 2 of 3 keeps load more on, and page 3 of 3 turns it off.
                loadMoreController.setLoadMoreEnabled(mPageNum < mTotalPage);
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                // On failure the spinner stops and the error state is shown with freshDataRunnable
                // as its retry.
                if (requestSeq != mRequestSeq) {
                    return;
                }
                isRequesting = false;
                swipeRefreshLayout.setRefreshing(false);
                loadingViewController.showResult(code, msg);
            }
        });
    }

    private void reqTrcServerTime() {
        // The server's nowTime is in seconds, hence the ×1000. Example: time 90,000 and nowTime 60
        // give 90,000 − 60,000 = 30,000 ms left. On failure the device clock is used instead.
        final long time = getArguments().getLong(TIME);
        run(HomeApi.fetchServerTime(), new HttpCallback<ServerTime>() {
            @Override
            public void onSuccess(ServerTime serverTime) {
                countDownListener.onCountDown(time - serverTime.nowTime * 1000L, flagType);
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                countDownListener.onCountDown(time - System.currentTimeMillis(), flagType);
            }
        });
    }

    /**
     * Item count is the list size plus one footer slot. An empty list returns 0, so no footer
     * appears without data. The type constants are what createHolder maps to layouts.
     */
    private class ContentAdapter extends RecyclerView.Adapter {
        static final int TYPE_ONE_PIC = 1;
        static final int TYPE_THREE_PIC = 2;
        static final int TYPE_LOADING = 3;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((CoreViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            if (list.size() == 0) {
                return 0;
            } else {
                return list.size() + 1;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is checked first, so a non-empty list always shows its first entry as
            // data, whatever the paging state.
            if (position == 0) {
                if (CollectionUtils.isNotEmpty(list.get(position).items)) {
                    return TYPE_THREE_PIC;
                } else {
                    return TYPE_ONE_PIC;
                }
            } else if (mPageNum >= mTotalPage && position == list.size()) {
                // Position list.size() is the footer. Example with 20 entries: if mPageNum is 3
                // and mTotalPage is 3, position 20 uses the loading-more layout. If mPageNum is 1
                // and mTotalPage is 3, it gets type 0.
                return TYPE_LOADING;
            } else if (position == list.size()) {
                // footer while more pages remain: blank view
                return 0;
            } else if (CollectionUtils.isNotEmpty(list.get(position).items)) {
                // An entry with a non-empty sub-item list becomes a three-picture card, and any
                // other entry becomes a one-picture row.
                return TYPE_THREE_PIC;
            } else {
                return TYPE_ONE_PIC;
            }
        }

        /**
         * Any type other than the three constants, including the footer's 0, gets a bare empty
         * View.
         */
        public CoreViewHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            if (viewType == TYPE_ONE_PIC) {
                return new OnePicItemHolder(inflater.inflate(
                        R.layout.shopping_adapter_specialsale_item_one_pic, parent, false));
            } else if (viewType == TYPE_THREE_PIC) {
                return new ThreePicCardHolder(inflater.inflate(
                        R.layout.shopping_adapter_specialsale_item_three_pic, parent, false));
            } else if (viewType == TYPE_LOADING) {
                return new CoreViewHolder(inflater.inflate(
                        R.layout.shopping_adapter_item_loading_more, parent, false));
            } else {
                return new CoreViewHolder(new View(getActivity()));
            }
        }

        public void bindHolder(CoreViewHolder holder, int position) {
            // The view type is recomputed to pick the cast. Footer and blank holders are not
            // bound.
            if (getItemViewType(position) == TYPE_ONE_PIC) {
                final FlashSaleList.FlashSaleItem item = list.get(position);
                ((OnePicItemHolder) holder).bind(position, item);
            } else if (getItemViewType(position) == TYPE_THREE_PIC) {
                final FlashSaleList.FlashSaleItem item = list.get(position);
                ((ThreePicCardHolder) holder).bind(item);
            }

        }
    }

    /**
     * Holds the views of a single-image row. bind resets each state it changes, because holders
     * are reused across entries.
     */
    private class OnePicItemHolder extends CoreViewHolder {

        private View viewItem;
        private ImgView img;
        private TextView title;
        private LinearLayout tagLayout;
        private TextView price;
        private TextView originalPrice;
        private TextView limitNum;
        private TextView last;
        private TextView toBuy;
        private TextView chance;

        OnePicItemHolder(View view) {
            super(view);
            this.viewItem = findViewById(R.id.specialsale_item_one_pic_viewItem);
            this.img = (ImgView) findViewById(R.id.specialsale_item_one_pic_img);
            this.title = (TextView) findViewById(R.id.specialsale_item_one_pic_title);
            this.tagLayout = (LinearLayout) findViewById(R.id.specialsale_item_one_pic_view_tag);
            this.price = (TextView) findViewById(R.id.specialsale_item_one_pic_price);
            this.originalPrice = (TextView) findViewById(R.id.specialsale_item_one_pic_originalprice);
            this.limitNum = (TextView) findViewById(R.id.specialsale_item_one_pic_limit_num);
            this.last = (TextView) findViewById(R.id.specialsale_item_one_pic_last);
            this.toBuy = (TextView) findViewById(R.id.specialsale_item_one_pic_tobuy);
            this.chance = (TextView) findViewById(R.id.specialsale_item_one_pic_chance);
        }

        private void bind(final int position, final FlashSaleList.FlashSaleItem item) {
            GlideHelper.withContext(getContext())
                    .load(item.primaryImage + "_s.jpg")
                    .placeholder(R.drawable.shopping_ic_default)
                    .into(img);
            title.setText(item.title);

            NumberFormatter.setPriceValue(price, item.price, "");
            // A market price that formats to the zero string hides the original-price view.
            // Otherwise it is shown with a currency prefix.
            if (NUM_VALUES.equals(NumberFormatter.formatDouble(Double.valueOf(item.marketPrice)))) {
                originalPrice.setVisibility(View.GONE);
            } else {
                originalPrice.setVisibility(View.VISIBLE);
                NumberFormatter.setPriceValue(originalPrice, item.marketPrice, "¥");
                // setFlags replaces all paint flags, so only strike-through and anti-alias stay
                // set.
                originalPrice.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }

            // Buy mode first resets the button and hides the extra labels, so a reused row does
            // not keep the look of its last entry.
            if (PRESENT.equals(flagType)) {
                limitNum.setVisibility(View.GONE);
                chance.setVisibility(View.GONE);
                last.setVisibility(View.GONE);
                toBuy.setBackgroundResource(R.drawable.shopping_bg_specialsale_list_one_pic_to_buy);
                toBuy.setText("马上抢");
                toBuy.setTextColor(Color.parseColor("#ffffff"));
                // True for stock 1 to 10. Example: store 7 shows the remaining-count label. Store
                // 0 shows the chance label and switches the button to the "see" style. Store 11 or
                // more keeps the default buy state.
                boolean isUpdate = item.store > 0 && (item.store < 10 || item.store == 10);
                if (isUpdate) {
                    chance.setVisibility(View.GONE);
                    last.setVisibility(View.VISIBLE);
                    last.setText("仅剩" + item.store + "件");
                } else if (item.store == 0) {
                    chance.setVisibility(View.VISIBLE);
                    last.setVisibility(View.GONE);
                    toBuy.setBackgroundResource(R.drawable.shopping_bg_specialsale_list_one_pic_to_see);
                    toBuy.setText("去看看");
                    toBuy.setTextColor(Color.parseColor("#e60a30"));
                }
            } else {
                // Favorite mode shows the stock as a limit label. The button's look follows
                // isFaved, and both listeners call onClickFavor, which decides between adding and
                // removing.
                limitNum.setVisibility(View.VISIBLE);
                chance.setVisibility(View.GONE);
                last.setVisibility(View.GONE);
                limitNum.setText("限量" + item.store + "件");
                // Reads the entry through list and position, which is the same entry as item
                // because bindHolder looked it up at this position.
                if ("1".equals(list.get(position).isFaved)) {
                    toBuy.setBackgroundResource(R.drawable.shopping_bg_specialsale_list_one_pic_to_collected);
                    toBuy.setText("已收藏");
                    toBuy.setTextColor(Color.parseColor("#27a1e5"));
                    toBuy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickFavor(list.get(position).itemId, position);
                        }
                    });
                } else {
                    toBuy.setBackgroundResource(R.drawable.shopping_bg_specialsale_list_one_pic_to_collect);
                    toBuy.setText("抢先收藏");
                    toBuy.setTextColor(Color.parseColor("#ffffff"));
                    toBuy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickFavor(list.get(position).itemId, position);
                        }
                    });
                }
            }

            // Tags are rebuilt from scratch, and removeAllViews keeps a reused row from gathering
            // tags from earlier entries.
            if (item.promotionTag == null || item.promotionTag.size() == 0) {
                tagLayout.setVisibility(View.GONE);
            } else {
                tagLayout.setVisibility(View.VISIBLE);
                tagLayout.removeAllViews();
                for (int i = 0; i < item.promotionTag.size(); i++) {
                    TextView tag = new TextView(getActivity());
                    tag.setText(item.promotionTag.get(i));
                    tag.setTextColor(Color.parseColor("#e60a30"));
                    // dpToPx returns pixels, so the size is given in COMPLEX_UNIT_PX.
                    tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(26));
                    tag.setBackgroundResource(R.drawable.shopping_bg_category_lv3_red_tag_frame);
                    tag.setPadding(DimenUtil.dpToPx(20), DimenUtil.dpToPx(2),
                            DimenUtil.dpToPx(20), DimenUtil.dpToPx(2));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    layoutParams.setMargins(DimenUtil.dpToPx(20), 0, 0, 0);
                    tag.setLayoutParams(layoutParams);
                    tagLayout.addView(tag);
                }
            }

            // A tap anywhere on the row opens the item page for this entry's itemId.
            viewItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.with(getActivity()).open(UrlConstants.itemPageUrl + item.itemId);
                }
            });
        }
    }

    /**
     * Holds a card that shows an entry's title, its subtitle and a grid of its sub-items.
     */
    private class ThreePicCardHolder extends CoreViewHolder {

        private CustomerLinearLayout itemView;
        private TextView type;
        private TextView title;
        private RecyclerView recyclerView;

        ThreePicCardHolder(View view) {
            super(view);
            this.itemView = (CustomerLinearLayout) findViewById(R.id.specialsale_item_three_pic_viewitem);
            this.type = (TextView) findViewById(R.id.specialsale_item_three_pic_type);
            this.title = (TextView) findViewById(R.id.specialsale_item_three_pic_title);
            this.recyclerView = (RecyclerView) findViewById(R.id.specialsale_item_three_pic_recyclerView);
        }


        private void bind(final FlashSaleList.FlashSaleItem item) {
            type.setText(item.specialFlashSaleTitle);
            title.setText(item.specialFlashSaleSubtitle);
            // A new grid manager and adapter are made on every bind, so a reused card shows only
            // the current entry's sub-items.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
            // Each child takes one of three spans. Example: 5 sub-items fill one row of 3 and one
            // row of 2.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new ThreePicItemAdapter(item));
            // A tap on the card opens the web page for the entry's promotionId.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.with(getActivity()).open(UrlConstants.webBaseUrl +
                            "/specialFlashsale?promotion_id=" + item.promotionId);
                }
            });
        }
    }

    /**
     * Its count is the size of the entry's sub-item list. ContentAdapter uses this card only when
     * that list is non-empty.
     */
    private class ThreePicItemAdapter extends RecyclerView.Adapter {
        private FlashSaleList.FlashSaleItem item;

        ThreePicItemAdapter(FlashSaleList.FlashSaleItem item) {
            this.item = item;
        }

        @Override
        public ThreePicItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ThreePicItemHolder) holder, position);
        }


        @Override
        public int getItemCount() {
            return item.items.size();
        }

        public ThreePicItemHolder createHolder(ViewGroup parent, int viewType) {
            return new ThreePicItemHolder(
                    LayoutInflater.from(getActivity()).inflate(
                            R.layout.shopping_adapter_specialsale_three_pic_item, parent, false));
        }

        public void bindHolder(ThreePicItemHolder holder, int position) {
            holder.bind(position, item);
        }
    }

    private class ThreePicItemHolder extends CoreViewHolder {
        private ImgView pic;
        private TextView price;

        ThreePicItemHolder(View view) {
            super(view);
            this.pic = (ImgView) findViewById(R.id.specialsale_item_three_pic_first_img);
            this.price = (TextView) findViewById(R.id.specialsale_item_three_pic_first_price);
        }

        void bind(int position, final FlashSaleList.FlashSaleItem item) {
            // The price is the sub-item's promotionPrice, formatted and given a currency prefix.
            // The image URL is used without the suffix that the one-picture row adds.
            price.setText("￥" + NumberFormatter.formatDouble(Double.valueOf(item.items.get(position).promotionPrice)));
            GlideHelper.withContext(getContext())
                    .load(item.items.get(position).primaryImage)
                    .placeholder(R.drawable.shopping_ic_default)
                    .into(pic);
        }
    }

    /**
     * "1" means favorited, so tapping removes the favorite. Any other value adds it. Logged-out
     * users are sent to login instead. The local flag changes only after the server call succeeds.
     */
    private void onClickFavor(final int itemId, final int position) {
        if (UserConfig.isLoggedIn()) {
            if (!"1".equals(list.get(position).isFaved)) {
                // The numeric itemId is turned into the string the repository call takes by
                // concatenation.
                run(UserRepository.saveItemCollection(itemId + ""), new HttpCallback<CollectionResponse>() {
                    @Override
                    public void onSuccess(CollectionResponse collectionResponse) {
                        ToastUtil.show("商品收藏添加成功");
                        // The position is the one captured at bind time and indexes list when the
                        // response arrives. notifyDataSetChanged rebinds every row so the button
                        // shows the new flag.
                        list.get(position).isFaved = "1";
                        contentAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String err) {
                        ToastUtil.show(err);
                    }
                });
            } else {
                run(UserRepository.removeItemCollection(itemId + ""), new HttpCallback<CollectionResponse>() {
                    @Override
                    public void onSuccess(CollectionResponse collectionResponse) {
                        ToastUtil.show("取消成功");
                        list.get(position).isFaved = "0";
                        contentAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String err) {
                        ToastUtil.show(err);
                    }
                });
            }
        } else {
            // Logged-out users reach this route, and no favorite request is sent.
            Router.with(getContext()).open("trmall://to_login");
        }
    }
}
