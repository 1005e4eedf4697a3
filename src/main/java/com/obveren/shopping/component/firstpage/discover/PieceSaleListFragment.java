/*
 * Shows one channel page of group-buy items as a paged list with pull-to-refresh, load-more, an
 * optional banner row on tab 0 and a per-item collect button. initViews builds the views and
 * requests the first page. reqPieceSaleListInfo fetches a page into the shared list: isRequesting
 * blocks overlapping calls, and mRequestSeq makes each callback ignore replies from a request that
 * a later one superseded. For tab 0 page 1, a second banner request decides whether an empty
 * placeholder entry goes in at list position 0 and sets haveBanner. PieceSaleAdapter reads list,
 * mPageNum, mTotalPage, index and haveBanner to pick row types, and onClickFavor toggles an item's
 * collected state and rebinds.
 */
package com.obveren.shopping.component.firstpage.discover;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.account.UserConfig;
import com.obveren.base.base.BaseFragment;
import com.obveren.base.utils.ScrollToTopRefreshable;
import com.obveren.base.utils.SwipeRefreshStyle;
import com.obveren.core.base.CoreViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.SafeRunnable;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.api.PromotionApi;
import com.obveren.shopping.api.UserRepository;
import com.obveren.shopping.model.bean.BannerInfo;
import com.obveren.shopping.model.bean.ItemListModel;
import com.obveren.shopping.model.CollectionResponse;
import com.obveren.shopping.urls.UrlConstants;
import com.obveren.shopping.util.CenteredImageSpan;
import com.obveren.shopping.util.LoadMoreWrapperAdapter;
import com.obveren.shopping.util.NumberFormatter;
import com.obveren.shopping.widget.LoadingStateHolder;
import com.obveren.shopping.widget.PaticularLayoutManager;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼团模块的频道单个页面
 */
public class PieceSaleListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ScrollToTopRefreshable {
    /**
     * Argument keys written by newInstance and read back in initViews and setUserVisibleHint;
     * INDEX holds the tab position, and only tab 0 can get a banner row.
     */
    public static final String INDEX = "index";
    public static final String CATEGORY_ID = "categoryId";
    public static final String IS_COMING = "is_coming";
    /**
     * Not a bundle key: it is compared with each item's shopAttr, and a match puts an icon in
     * front of the title.
     */
    public static final String BIZ = "biz";
    /**
     * Shared by the adapter, the request callbacks and onClickFavor; adapter positions map
     * straight onto list positions, and when a banner is shown, position 0 holds an empty
     * placeholder entry.
     */
    private List<ItemListModel.ItemListEntry> list = new ArrayList<>();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadingStateHolder loadingViewController;
    private PieceSaleAdapter contentAdapter;
    private LoadMoreWrapperAdapter loadMoreController;
    /**
     * Overwritten with the server's currentPage on each successful reply, so load-more asks for
     * that page plus one; mTotalPage stays 0 until the first reply.
     */
    private int mPageNum = 1;
    private int mPageSize = 20;
    private int mTotalPage = 0;
    private int index, isComing;
    private IndexRefreshListener refreshListener;
    /**
     * True from the moment a list request is sent until its own reply arrives; while set,
     * load-more and retry calls are dropped.
     */
    private boolean isRequesting = false;
    private boolean haveBanner;
    /**
     * Raised by one for each list request; each callback keeps its own copy and returns early when
     * the two differ, so only the newest request updates the page.
     */
    private int mRequestSeq = 0;


    @Override
    public void scrollToTopAndRefresh() {
        // The cast requires the layout manager set in initViews to be a LinearLayoutManager;
        // stopScroll comes first so an active fling does not carry the list away from the top
        // after the jump.
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            recyclerView.stopScroll();
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            onRefresh();
        }
    }

    public void setRefreshListener(IndexRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-reads the tab index when the page becomes visible; getArguments is non-null for
        // fragments built by newInstance.
        if (isVisibleToUser) {
            index = getArguments().getInt(INDEX);
        }
    }

    /**
     * categoryId is sent with each list request, category is stored as the tab index, and isComing
     * as the initial mode.
     */
    public static PieceSaleListFragment newInstance(int categoryId, int category, int isComing) {
        PieceSaleListFragment fragment = new PieceSaleListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(CATEGORY_ID, categoryId);
        bundle.putInt(INDEX, category);
        bundle.putInt(IS_COMING, isComing);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_piecesale_list;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.piecesale_list_swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        SwipeRefreshStyle.applyColorScheme(swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.piecesale_list_recyclerview);
        View loadingView = findViewById(R.id.piecesale_list_loadingView);

        // Read before the adapter is attached, because getItemViewType depends on index.
        index = getArguments().getInt(INDEX);
        isComing = getArguments().getInt(IS_COMING);

        contentAdapter = new PieceSaleAdapter();
        recyclerView.setLayoutManager(new PaticularLayoutManager(getActivity()));
        recyclerView.setAdapter(contentAdapter);

        // Asks for the page after mPageNum only when no request is in flight; for example, with
        // page 2 of 5 shown it requests page 3.
        loadMoreController = new LoadMoreWrapperAdapter(recyclerView) {
            @Override
            public void onLoadMore() {
                if (!isRequesting) {
                    reqPieceSaleListInfo(mPageNum + 1);
                }
            }
        };

        // freshDataRunnable is the retry action for the loading view; it restarts from page 1.
        loadingViewController = LoadingStateHolder.attach(loadingView, freshDataRunnable);
        loadingViewController.showLoading();
        reqPieceSaleListInfo(mPageNum);
    }

    // recyclerView adapter
    private class PieceSaleAdapter extends RecyclerView.Adapter {
        static final int VIEW_TYPE_ITEM = 1;
        static final int VIEW_TYPE_LOADING_MORE = 2;
        static final int VIEW_TYPE_BANNER = 3;
        static final String rookieGroupTag = "ROOKIE_GROUP";

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItemViewHolder((CoreViewHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            // One extra row past the last entry acts as the footer, but an empty list shows no
            // rows at all; 20 entries give 21 rows, with the footer at position 20.
            return list.size() == 0 ? 0 : list.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Checks run in this order. The footer slot (position list.size()) gets the
            // loading-more layout only on the last page, and otherwise falls through to type 0,
            // which becomes a blank view. With 3 pages and 40 entries on page 2, position 40 is
            // type 0; on page 3 with 60 entries, position 60 is VIEW_TYPE_LOADING_MORE.
            if (mPageNum == mTotalPage && position == list.size()) {
                return VIEW_TYPE_LOADING_MORE;
            } else if (position == 0 && index == 0 && haveBanner) {
                return VIEW_TYPE_BANNER;
            } else if (position != list.size()) {
                return VIEW_TYPE_ITEM;
            } else {
                return 0;
            }
        }

        public CoreViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_ITEM) {
                return new PieceSaleViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_piecesale_item, parent, false));
            } else if (viewType == VIEW_TYPE_LOADING_MORE) {
                return new CoreViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_piece_item_loading_more, parent, false));
            } else if (viewType == VIEW_TYPE_BANNER) {
                // The banner holder is built only while tab 0 still has a banner; otherwise the
                // blank view below is used.
                if (index == 0 && haveBanner) {
                    return new SpecialSaleBanner(recyclerView);
                }
            }
            // Fallback for type 0 and any unmatched type: an empty View with nothing to bind.
            return new CoreViewHolder(new View(getActivity()));
        }

        public void bindItemViewHolder(CoreViewHolder holder, int position) {
            // Only item rows carry data; footer, blank and banner rows have no entry to read.
            if (getItemViewType(position) == VIEW_TYPE_ITEM) {
                final ItemListModel.ItemListEntry item = list.get(position);
                final PieceSaleViewHolder itemHolder = (PieceSaleViewHolder) holder;

                // Overwrites the fragment field with the bound item's own value, so the mode check
                // below follows each item rather than the fragment argument.
                isComing = item.isComing;

                if (item.shopAttr != null && BIZ.equals(item.shopAttr)) {
                    Drawable drawable;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        drawable = getResources().getDrawable(R.drawable.shopping_ic_pt_qyg, getActivity().getTheme());
                    } else {
                        drawable = getResources().getDrawable(R.drawable.shopping_ic_pt_qyg);
                    }

                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    // The span covers only the first of the two leading spaces, so the icon takes
                    // that character's place and the second space separates it from the title.
                    SpannableString spannableString = new SpannableString("  " + item.title);
                    spannableString.setSpan(new CenteredImageSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    itemHolder.titleText.setText(spannableString);
                } else {
                    itemHolder.titleText.setText(item.title);
                }
                itemHolder.image.loadImage(item.primaryImage, true);

                if (item.groupType != null && rookieGroupTag.equals(item.groupType)) {
                    itemHolder.newPersonImage.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.newPersonImage.setVisibility(View.GONE);
                }

                // Group price has no prefix; the single-buy price gets one and is struck through.
                NumberFormatter.setPriceValue(itemHolder.priceText, item.groupPrice, "");
                NumberFormatter.setPriceValue(itemHolder.originalPriceText, item.price,"单买¥");
                // setFlags replaces every paint flag, so anti-aliasing is set again next to
                // strike-through.
                itemHolder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                // Stock of zero or less shows the sold-out mark.
                if (item.store > 0) {
                    itemHolder.sellOutImage.setVisibility(View.GONE);
                } else {
                    itemHolder.sellOutImage.setVisibility(View.VISIBLE);
                }

                // Mode 1 swaps the open-group button for a collect button whose label, colour and
                // background follow whether isFav is "1".
                if (isComing == 1) {
                    itemHolder.toOpenText.setVisibility(View.GONE);
                    itemHolder.toCollectText.setVisibility(View.VISIBLE);
                    if ("1".equals(list.get(position).isFav)) {
                        itemHolder.toCollectText.setBackgroundResource(R.drawable.shopping_bg_specialsale_list_one_pic_to_collected);
                        itemHolder.toCollectText.setText("已收藏");
                        itemHolder.toCollectText.setTextColor(Color.parseColor("#27a1e5"));
                        itemHolder.toCollectText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Uses the position captured at bind time to find the entry; the
                                // full rebind after each toggle reattaches these listeners.
                                onClickFavor(list.get(position).itemId, position);
                            }
                        });
                    } else {
                        itemHolder.toCollectText.setBackgroundResource(R.drawable.shopping_bg_specialsale_list_one_pic_to_collect);
                        itemHolder.toCollectText.setText("抢先收藏");
                        itemHolder.toCollectText.setTextColor(Color.parseColor("#ffffff"));
                        itemHolder.toCollectText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onClickFavor(list.get(position).itemId, position);
                            }
                        });
                    }
                } else {
                    itemHolder.toOpenText.setVisibility(View.VISIBLE);
                    itemHolder.toCollectText.setVisibility(View.GONE);
                    // In the other mode, stock decides between the open-group label and the
                    // see-item label with its own colours.
                    if (item.store > 0) {
                        itemHolder.sellOutImage.setVisibility(View.GONE);
                        itemHolder.toOpenText.setText("去开团 >");
                        itemHolder.toOpenText.setTextColor(Color.parseColor("#ffffff"));
                        itemHolder.toOpenText.setBackgroundResource(R.drawable.shopping_bg_specialsale_list_one_pic_to_buy);
                    } else {
                        itemHolder.sellOutImage.setVisibility(View.VISIBLE);
                        itemHolder.toOpenText.setText("去看看 >");
                        itemHolder.toOpenText.setTextColor(Color.parseColor("#e60a30"));
                        itemHolder.toOpenText.setBackgroundResource(R.drawable.shopping_bg_specialsale_list_one_pic_to_see);
                    }
                }
                itemHolder.lastText.setText(item.groupPerson + "人团");


                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the item page by appending the item id to the item page URL.
                        Router.from(getActivity()).to(UrlConstants.itemPageUrl + item.itemId);
                    }
                });
            } else if (getItemViewType(position) == VIEW_TYPE_BANNER) {
                if (index == 0 && haveBanner) {
                    ((SpecialSaleBanner) holder).refresh();
                }
            }
        }
    }

    // recyclerView ViewHolder
    private class PieceSaleViewHolder extends CoreViewHolder {
        /**
         * Shadows the inherited itemView, so itemHolder.itemView in bindItemViewHolder resolves to
         * this child view with id piecesale_item_view, and the row click listener is attached to
         * it rather than to the row root.
         */
        private View itemView;
        private ImgView image;
        private ImageView newPersonImage;
        private TextView lastText;
        private TextView titleText;
        private TextView priceText;
        private TextView originalPriceText;
        private TextView toOpenText;
        private ImageView sellOutImage;    //已售罄标识
        private TextView toCollectText;

        /**
         * Child views are looked up once per holder so each bind only sets values on them.
         */
        public PieceSaleViewHolder(View itemView) {
            super(itemView);

            this.itemView = findViewById(R.id.piecesale_item_view);
            image = (ImgView) findViewById(R.id.piecesale_item_img);
            newPersonImage = (ImageView) findViewById(R.id.piecesale_item_img_of_new_person);
            lastText = (TextView) findViewById(R.id.piecesale_item_last);
            titleText = (TextView) findViewById(R.id.piecesale_item_title);
            priceText = (TextView) findViewById(R.id.piecesale_item_price);
            originalPriceText = (TextView) findViewById(R.id.piecesale_item_original_price);
            toOpenText = (TextView) findViewById(R.id.piecesale_item_to_open);
            sellOutImage = (ImageView) findViewById(R.id.piecesale_item_sell_out_img);
            toCollectText = (TextView) findViewById(R.id.piecesale_item_to_collect);

        }
    }

    @Override
    public void onRefresh() {
        // Clears isRequesting so a refresh is never blocked by a pending load-more; the sequence
        // counter then drops that older reply.
        isRequesting = false;
        mPageNum = 1;
        reqPieceSaleListInfo(mPageNum);
        // refreshListener must be set through setRefreshListener before any refresh, because it is
        // called without a null check.
        refreshListener.onIndexRefresh(index);
    }

    private void reqPieceSaleListInfo(int page) {
        if (isRequesting) {
            return;
        }

        // The spinner shows for every list request, load-more included, and each callback that
        // handles a reply hides it again.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }

        isRequesting = true;
        final int requestSeq = ++mRequestSeq;

        run(PromotionApi.fetchPieceSaleList(getArguments().getInt(CATEGORY_ID), page, mPageSize), new HttpCallback<ItemListModel>() {
            @Override
            public void onSuccess(ItemListModel result) {
                if (requestSeq != mRequestSeq) {
                    return;
                }
                isRequesting = false;

                swipeRefreshLayout.setRefreshing(false);

                // An empty or missing reply shows the no-data state on any page, and leaves the
                // entries already in the list as they are.
                if (result == null || null == result.items || result.items.size() == 0) {
                    loadingViewController.showResult(ServerResultCode.NO_DATA, "暂时没有活动商品");
                    return;
                }

                loadingViewController.hide();

                // Paging state follows the server's reply rather than the requested page number.
                mPageNum = result.page.currentPage;
                mTotalPage = result.page.totalPage;
                // A first page replaces the list and scrolls back to the top.
                if (list != null && mPageNum == 1) {
                    list.clear();
                    recyclerView.getLayoutManager().scrollToPosition(0);
                }
                if (list != null) {
                    list.addAll(result.items);
                }

                // The first page of tab 0 is shown at once without a banner row, then waits for the
                // banner request. Its callbacks notify again and do the load-more update on both
                // success and error.
                if (index == 0 && page == 1) {
                    haveBanner = false;
                    loadMoreController.notifyDataSetChanged();
                    reqBannerData(page, result);
                } else {
                    // On later pages only the new range is announced; its start is list.size()
                    // minus the new count. For example, with a banner placeholder plus 20 entries,
                    // adding 20 more gives a size of 41 and inserts at 21 through 40.
                    if (index == 0 && haveBanner) {
                        if (mPageNum == 1) {
                            loadMoreController.notifyDataSetChanged();
                        } else {
                            recyclerView.getAdapter().notifyItemRangeInserted(list.size() - result.items.size(), result.items.size());
                        }
                        // Load-more stays on while pages remain: page 2 of 5 turns it on, page 5
                        // of 5 turns it off.
                        loadMoreController.setLoadMoreEnabled(mPageNum < mTotalPage);
                    } else {
                        // Other tabs, and tab 0 without a banner, never keep a banner row.
                        haveBanner = false;
                        if (mPageNum == 1) {
                            loadMoreController.notifyDataSetChanged();
                        } else {
                            recyclerView.getAdapter().notifyItemRangeInserted(list.size() - result.items.size(), result.items.size());
                        }
                        loadMoreController.setLoadMoreEnabled(mPageNum < mTotalPage);
                    }
                }
            }

            @Override
            public void onError(ServerResultCode code, String msg) {
                // A stale error is dropped just like a stale success.
                if (requestSeq != mRequestSeq) {
                    return;
                }
                isRequesting = false;
                swipeRefreshLayout.setRefreshing(false);
                // The loading view shows the server's code and message.
                loadingViewController.showResult(code, msg);
            }
        });
    }


    /**
     * page and result come from the list request that started this call; result sizes the range
     * that is notified.
     */
    private void reqBannerData(final int page, final ItemListModel result) {
        HttpSubscriber.subscribeIoThenMain(PromotionApi.fetchPieceSaleBanners(), new HttpCallback<List<BannerInfo>>() {
            @Override
            public void onSuccess(List<BannerInfo> banners) {
                if (banners == null || banners.size() == 0) {
                    if (index == 0 && page == 1) {
                        haveBanner = false;
                    }
                } else {
                    if (index == 0 && page == 1) {
                        // Inserts an empty entry as a placeholder at position 0, moving every item
                        // down one, so getItemViewType shows the banner there while haveBanner is
                        // true.
                        list.add(0, new ItemListModel.ItemListEntry());
                        haveBanner = true;
                    }
                }

                // The first page is rebuilt whole; for later pages the last range of
                // result.items.size() rows is marked changed.
                if (mPageNum == 1) {
                    loadMoreController.notifyDataSetChanged();
                } else {
                    recyclerView.getAdapter().notifyItemRangeChanged(list.size() - result.items.size(), result.items.size());
                }
                // Load-more stays off during the banner request; here it is enabled only while
                // pages remain.
                loadMoreController.setLoadMoreEnabled(mPageNum < mTotalPage);
            }

            @Override
            public void onError(ServerResultCode code, String msg) {
                // On failure no placeholder is added, and the list refreshes and enables load-more
                // as on success.
                haveBanner = false;

                if (mPageNum == 1) {
                    loadMoreController.notifyDataSetChanged();
                } else {
                    recyclerView.getAdapter().notifyItemRangeChanged(list.size() - result.items.size(), result.items.size());
                }
                loadMoreController.setLoadMoreEnabled(mPageNum < mTotalPage);
            }
        });
    }

    /**
     * 发起收藏/取消收藏拼团
     */
    private void onClickFavor(final int itemId, final int position) {
        // A user who is not logged in is sent to the login screen, and nothing is toggled.
        if (UserConfig.isLoggedIn()) {
            // An isFav of "1" removes the collection; any other value adds it.
            if (!"1".equals(list.get(position).isFav)) {
                run(UserRepository.saveItemCollection(itemId + ""), new HttpCallback<CollectionResponse>() {
                    @Override
                    public void onSuccess(CollectionResponse model) {
                        ToastUtil.show("商品收藏添加成功");
                        // The entry changes only after the server confirms, then a full rebind
                        // updates the button text, colours and listener.
                        list.get(position).isFav = "1";

                        contentAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ServerResultCode code, String msg) {
                        ToastUtil.show(msg);

                    }
                });
            } else {
                run(UserRepository.removeItemCollection(itemId + ""), new HttpCallback<CollectionResponse>() {
                    @Override
                    public void onSuccess(CollectionResponse response) {
                        ToastUtil.show("取消成功");
                        // Reverts the entry to uncollected after a confirmed removal and rebinds
                        // the same way.
                        list.get(position).isFav = "0";

                        contentAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ServerResultCode code, String msg) {
                        // On failure the entry stays as it was and only the server's message is
                        // shown.
                        ToastUtil.show(msg);
                    }
                });
            }

        } else {
            Router.from(getActivity()).to("trmall://to_login");
        }
    }

    /**
     * 加载失败时的目标Runnable
     */
    private Runnable freshDataRunnable = new SafeRunnable() {
        @Override
        public void execute() {
            // A retry from the loading view always starts again from page 1.
            mPageNum = 1;
            reqPieceSaleListInfo(mPageNum);
        }
    };


    /**
     * 指明所属的分类tab页更新
     */
    interface IndexRefreshListener {
        /**
         * Receives the tab index that onRefresh passes when this page is pulled to refresh.
         */
        void onIndexRefresh(int id);
    }
}
