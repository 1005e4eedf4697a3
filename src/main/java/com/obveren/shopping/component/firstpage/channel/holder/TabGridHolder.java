/*
 * Drives a row of category tabs that sits above a paged product list in the host RecyclerView.
 * bindChannel builds one tab per category and seeds the first tab with the channel's first page;
 * picking a tab clears the list and either replays that tab's cache or requests page 1. Reaching
 * the last adapter position requests the next page, and the footer LoadMoreHolder is kept told of
 * the loading state. While the list is scrolled past the tab row, the tab grid moves into the
 * RecyclerView's parent to stay pinned, and it moves back when the row shows again.
 */
package com.obveren.shopping.component.firstpage.channel.holder;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.widget.SimpleGridLayout;
import com.obveren.shopping.R;
import com.obveren.shopping.api.HomeApi;
import com.obveren.shopping.model.bean.GoodsPage;
import com.obveren.shopping.model.bean.ProductListBean;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TabGridHolder extends ChannelHolder implements View.OnClickListener {

    /**
     * View.setTag(int, Object) rejects keys whose top byte is below 2. These keys have top byte
     * 0x7F, so they pass, and they are kept apart from the plain setTag that holds each tab's
     * CategoryTab.
     */
    private static final int TAG_DATA_KEY = Integer.MAX_VALUE;
    private static final int TAG_PAGE_KEY = Integer.MAX_VALUE - 1;
    /**
     * Its items list is the live product list: it is cleared and refilled in place, and the
     * adapter is notified of each change.
     */
    private ProductListBean channel;

    private ProductListBean.CategoryTab selectedTab;
    /**
     * Rows that come before the products; its size is the adapter offset of the first product and
     * the position at which the scroll listener pins the tabs.
     */
    private List<ProductListBean> items;
    private RecyclerView recyclerView;
    /**
     * True while a request is in flight; keeps the scroll listener from starting another.
     */
    private boolean loading;
    private SimpleGridLayout tabLayout;
    private boolean hasMore = true;
    private int page = 1;

    /**
     * 第一页的商品数量超过这个数量时才调整加载更多的高度
     */
    private static final int MORE_THRESHOLD = 3;

    private LoadMoreHolder callback;
    /**
     * The current request, disposed before a new one starts or when a cached tab is replayed.
     */
    private io.reactivex.disposables.Disposable request;
    /**
     * Container outside the list that holds the tab grid while it is pinned.
     */
    private ViewGroup stickyParent;

    public TabGridHolder(ViewGroup parent, LoadMoreHolder holder) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_adapter_list_tab, parent, false));
        // The parent passed in must be the host RecyclerView itself, and that view's own parent
        // must be a ViewGroup, as these casts require.
        recyclerView = (RecyclerView) parent;
        stickyParent = (ViewGroup) recyclerView.getParent();
        callback = holder;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (dy > 0) {
                    // 向下滚动，需要吸顶
                    // tab还在自身内且已滚过前面的列表项时，固定自身高度，同时把tab放到外部容器去。
                    if (tabLayout.getParent() == itemView && layoutManager.findFirstCompletelyVisibleItemPosition() >= items.size()) {
                        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                        // Without this, the row would shrink once the grid leaves it, and every
                        // row below it would move.
                        layoutParams.height = itemView.getHeight();
                        ((ViewGroup) itemView).removeView(tabLayout);
                        stickyParent.addView(tabLayout);
                        updateTabSelection();
                    }
                } else if (dy < 0) {
                    // 向上拉,需要取消吸顶
                    // 当tab在外部容器并且自身重新露出顶部时，需要把tab放回自身去。
                    if (tabLayout.getParent() == stickyParent && layoutManager.findFirstVisibleItemPosition() < items.size()
                            && itemView.getTop() > 0) {
                        stickyParent.removeView(tabLayout);
                        ((ViewGroup) itemView).addView(tabLayout);
                        updateTabSelection();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                // Runs on every scroll state change. When the last adapter position is visible,
                // for example position 24 of 25, it requests the next page unless a load is
                // running or no pages remain.
                if (layoutManager.findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                    if (hasMore && !loading) {
                        loadPage(page + 1);
                    }
                }
            }
        });
        tabLayout = (SimpleGridLayout) ((ViewGroup) itemView).getChildAt(0);

    }

    @Override
    public void bind(ProductListBean data) {
        // not use
    }

    public void bindChannel(List<ProductListBean> items, ProductListBean channel) {
        if (channel == null || !CollectionUtils.isNotEmpty(items)) {
            return;
        }
        if (!channel.equals(this.channel)) {
            // 换了一个绑定,需要重置tab.
            this.channel = channel;
            this.items = items;
            // 注意，要从bean中取出tab数据绑定在网格布局上
            int column = this.channel.categories.size() <= 4 ? this.channel.categories.size() : 4;
            // At most four columns: 3 categories give 3 columns and 6 give 4. Categories must not
            // be empty, because tab 0 and category 0 are read below.
            tabLayout.setColumn(column);
            tabLayout.removeAllViews();
            for (ProductListBean.CategoryTab categoryTab : this.channel.categories) {
                TextView tab = ((TextView) LayoutInflater.from(itemView.getContext())
                        .inflate(R.layout.shopping_adapter_list_tab_item, tabLayout, false));
                tab.setOnClickListener(this);
                tab.setSelected(false);
                bindTab(categoryTab, tab);
                tabLayout.addView(tab);
            }
            tabLayout.getChildAt(0).setSelected(true);
            selectedTab = this.channel.categories.get(0);
            GoodsPage goodsPage = new GoodsPage();
            goodsPage.pageSize = this.channel.pageSize;
            goodsPage.totalPage = this.channel.totalPage;
            // totalPage is also written into page because onPageLoaded reads result.page.totalPage
            // when this cached page is replayed.
            goodsPage.page.totalPage = this.channel.totalPage;
            goodsPage.goodsList = new ArrayList<>();
            // The first page is cached as a separate list, so later clears of channel.items do not
            // empty the cache.
            goodsPage.goodsList.addAll(this.channel.items);
            // 第一次绑定需要把后台返回的第一页的值缓存到第一个tab去
            page = 1;
            // With totalPage 1 no pages remain and the footer shows the no-more state; with
            // totalPage 3 it shows loading.
            hasMore = page < this.channel.totalPage;
            tabLayout.getChildAt(0).setTag(TAG_DATA_KEY, goodsPage);
            tabLayout.getChildAt(0).setTag(TAG_PAGE_KEY, 1);
            updateTabSelection();
            callback.setState(hasMore ? LoadMoreHolder.STATE_LOADING : LoadMoreHolder.STATE_NO_MORE);
        } else {
            // Same channel by equals: the tabs, the selection and the per-tab caches are kept, and
            // only the references are refreshed.
            this.channel = channel;
            this.items = items;
        }
    }

    private void bindTab(ProductListBean.CategoryTab categoryTab, TextView tab) {
        tab.setText(categoryTab.title);
        tab.setTag(categoryTab);
    }

    public void attachTabs() {
        if (tabLayout != null && tabLayout.getParent() == stickyParent) {
            stickyParent.removeView(tabLayout);
            ((ViewGroup) itemView).addView(tabLayout);
            ((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * 更新tab显示
     */
    private void updateTabSelection() {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            // Child i is matched with category i; this holds because bindChannel adds one tab per
            // category, in order.
            tabLayout.getChildAt(i).setSelected(channel.categories.get(i).equals(selectedTab));
        }
    }

    @Override
    public void onClick(View v) {
        recyclerView.stopScroll();
        tabLayout.setEnabled(false);
        selectedTab = (ProductListBean.CategoryTab) v.getTag();
        updateTabSelection();
        // When the grid is pinned, the list is scrolled so adapter position items.size() - 1 sits
        // one pixel above its top.
        if (tabLayout.getParent() != itemView) {
            ((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(items.size() - 1, -1);
        }
        // The old tab's products are removed at once, so they never show under the new selection.
        channel.items.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
        GoodsPage goodsPage;
        if ((goodsPage = (GoodsPage) v.getTag(TAG_DATA_KEY)) != null) {
            // 如果有值意味着已经加载过数据
            if (request != null) {
                // A request still running for another tab is disposed so its result cannot
                // overwrite the replayed cache.
                request.dispose();
            }
            onPageLoaded(goodsPage, (Integer) v.getTag(TAG_PAGE_KEY));
        } else {
            loadPage(1);
        }
        // 下一帧再恢复tab的点击
        tabLayout.post(reenableTabs);
    }

    private Runnable reenableTabs = new Runnable() {
        @Override
        public void run() {
            tabLayout.setEnabled(true);
        }
    };
    /**
     * 分页获取数据
     *
     * @param pageNo 第几页
     */
    public void loadPage(final int pageNo) {
        // Only one request is kept alive; starting a load drops any earlier one, such as a
        // next-page load for a tab just left.
        if (request != null) {
            request.dispose();
        }
        loading = true;
        callback.setState(LoadMoreHolder.STATE_LOADING);
        request = HttpSubscriber.subscribeIoThenMain(HomeApi.fetchHomeGoodsList(selectedTab.query, pageNo, channel
                .pageSize), new HttpCallback<GoodsPage>() {
            @Override
            public void onSuccess(GoodsPage result) {
                loading = false;
                onPageLoaded(result, pageNo);
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                loading = false;
                callback.setState(LoadMoreHolder.STATE_HIDDEN);
                // A failure reported as canceled by the user raises no toast; any other failure
                // shows the server message.
                if (resultCode != ServerResultCode.CANCELED_BY_USER) {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    private void onPageLoaded(GoodsPage result, int pageNo) {
        // 如果是第一页，先清掉缓存
        if (pageNo == 1) {
            channel.items.clear();
        }
        // totalPage is refreshed from every page, including a replayed cached tab.
        channel.totalPage = result.page.totalPage;
        // Later pages append. With 10 items present and 10 new, the range starts after the beans
        // at items.size() + 20 - 10 and spans 10 items.
        channel.items.addAll(result.goodsList);
        // 更新分页结果
        page = pageNo;
        // Page 2 of totalPage 2 leaves nothing more, so the footer switches to the no-more state;
        // page 1 of 3 hides the footer until the next load sets it to loading again.
        hasMore = page < channel.totalPage;
        if (hasMore) {
            callback.setState(LoadMoreHolder.STATE_HIDDEN);
        } else {
            callback.setState(LoadMoreHolder.STATE_NO_MORE);
        }
        // 通知数据更新
        if (pageNo == 1) {
            // 第一页刷新数据
            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            // 后几页刷新范围
            recyclerView.getAdapter().notifyItemRangeInserted(items.size() + channel.items.size() - result.goodsList.size(),
                    result.goodsList.size());
        }
        // 更新当前tab的缓存数据
        View view = findSelectedTab();
        // 注意要把bean模型内的数据复制一份
        result.goodsList.clear();
        // The cache gets every product loaded so far, not just this page: after page 2 at 10 per
        // page it holds 20 under page key 2, and a replay adds all 20 starting at offset
        // items.size().
        result.goodsList.addAll(channel.items);
        if (view != null) {
            view.setTag(TAG_DATA_KEY, result);
            view.setTag(TAG_PAGE_KEY, pageNo);
        }
        // A first page of 3 items leaves the footer height alone; 4 items, or any later page,
        // resizes it.
        if (pageNo != 1 || channel.items.size() > MORE_THRESHOLD) {
            callback.adjustHeight();
        }
    }

    private View findSelectedTab() {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View child = tabLayout.getChildAt(i);
            if (child.isSelected()) {
                return child;
            }
        }
        return null;
    }

}
