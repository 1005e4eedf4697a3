/*
 * Base for lazily loaded product-module lists shown in a two-column RecyclerView with
 * pull-to-refresh. Subclasses supply a cache key and a network loader. When the views are set up,
 * any cached list under that key is shown first, and a server load always follows. Each new
 * non-empty list that differs from the current one replaces the adapter items and is written back
 * to the cache. A refresh also runs when the fragment becomes visible after a login change or
 * after a stale interval, and on a network callback while nothing has been shown yet.
 */
package com.obveren.shopping.component.firstpage.channel;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obveren.base.account.UserConfig;
import com.obveren.base.base.LazyLoadFragment;
import com.obveren.base.utils.ScrollToTopRefreshable;
import com.obveren.base.utils.SwipeRefreshStyle;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.shopping.R;
import com.obveren.shopping.urls.ModelFieldUtils;
import com.obveren.shopping.component.firstpage.channel.holder.ChannelAdapter;
import com.obveren.shopping.model.bean.ProductListBean;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.DataCache;
import com.torlenex.android.common.util.Logger;

import java.util.List;

public abstract class DynamicFragment extends LazyLoadFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        ScrollToTopRefreshable {

    public static final int NUM_VALUES1 = 10;
    public static final int NUM_VALUES2 = 60;
    public static final int NUM_VALUES3 = 1000;

    public static final String BUNDLE_KEY_CHANNEL_ID = "ChannelId";

    private RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;

    private ChannelAdapter adapter;
    /**
     * Time in milliseconds when the last server load started, not when it finished; used for the
     * ten-minute staleness check.
     */
    private long lastUpdateTime;
    private List<ProductListBean> homeModels;
    /**
     * Last module of homeModels, kept for span lookups; it is set only together with homeModels,
     * so whenever it is non-null homeModels is too.
     */
    private ProductListBean lastItem;
    private boolean loginStatus;

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_dynamic;
    }

    @Override
    protected void initViews(View view) {
        loginStatus = UserConfig.isLoggedIn();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        SwipeRefreshStyle.applyColorScheme(swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setRefreshing(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Pull-to-refresh is enabled only while the first visible item is position 0; the
                // cast relies on setupRecyclerView installing a GridLayoutManager.
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                swipeRefreshLayout.setEnabled(layoutManager.findFirstVisibleItemPosition() == 0);
            }
        });
        setupRecyclerView();
        // A cached list, when present, is shown before the network result; the server load runs
        // whether or not a cache entry existed.
        DataCache.get(new DataCache.CacheCallback() {
            @Override
            public void onResult(Object o) {
                handleCachedList((List<ProductListBean>) o);
                loadDataFromServer();
            }

            public void handleCachedList(List<ProductListBean> cached) {
                if (cached != null) {
                    onDataObtained(cached);
                }
            }
        }, getKey());

    }

    @Override
    public void scrollToTopAndRefresh() {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            recyclerView.stopScroll();
            ((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            onRefresh();
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        if (!isVisible) {
            return;
        }
        Logger.e("onFragmentVisibleChange", "" + getKey());
        if (adapter != null) {
            adapter.recycleHolders();
        }
        // Refreshes when the login state changed since it was last seen, otherwise when more than
        // 600000 ms have passed since the last load started; for example, becoming visible 11
        // minutes after a load began triggers a refresh, and 9 minutes does not.
        if (loginStatus != UserConfig.isLoggedIn()) {
            loginStatus = UserConfig.isLoggedIn();
            onRefresh();
        } else if (System.currentTimeMillis() - lastUpdateTime > 10 * 60 * 1000) {
            onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadDataFromServer() {
        // Stamped before the request, so a failed load still resets the staleness timer.
        lastUpdateTime = System.currentTimeMillis();
        swipeRefreshLayout.setRefreshing(true);
        loadData(new HttpCallback<List<ProductListBean>>() {
            @Override
            public void onSuccess(List<ProductListBean> homeModels) {
                swipeRefreshLayout.setRefreshing(false);
                onDataObtained(homeModels);
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                // On failure the current list and the cache are left unchanged.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    protected void onDataObtained(List<ProductListBean> homeModels) {
        // Null or empty lists and lists equal to the current one are ignored, so a server result
        // identical to the cached list neither resets the adapter nor rewrites the cache.
        if (CollectionUtils.isNotEmpty(homeModels)
                && !homeModels.equals(this.homeModels)) {
            this.homeModels = homeModels;
            // Set before setItems so that span lookups for the new items use the new last module.
            lastItem = this.homeModels.get(this.homeModels.size() - 1);
            adapter.setItems(this.homeModels);
            DataCache.put(getKey(), this.homeModels);
        }
    }

    private void setupRecyclerView() {
        GridLayoutManager layoutManager =
                new GridLayoutManager(getContext(), 2) {
                    @Override
                    public boolean requestChildRectangleOnScreen(RecyclerView parent,
                                     View child,
                                     Rect rect,
                                     boolean immediate,
                                     boolean focusedChildVisible) {
                        // Returning true without scrolling stops RecyclerView from scrolling a
                        // focused child into view.
                        return true;
                    }
                };
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every position spans both columns unless data is loaded and the last module's
                // type, read through getOrDefault with 18, is 11 or 10.
                if (lastItem == null) {
                    return 2;
                }
                // 仅当最后一个模块类型为 11 或 10 时，其子项才可能只占一列
                if (!(ModelFieldUtils.getOrDefault(lastItem.type, Integer.valueOf(18)).intValue() == 11
                        || ModelFieldUtils.getOrDefault(lastItem.type, Integer.valueOf(18)).intValue() == 10)) {

                    return 2;
                }
                // Positions past homeModels count as children of the last module, except that
                // position homeModels.size() + lastItem.items.size() stays full width. Example: 3
                // modules, the last of type 10 with 4 items gives positions 0–2 span 2, 3–6 span 1
                // and 7 span 2; with type 11 every position spans 2.
                if (position >= homeModels.size()
                        && position != (homeModels.size() + lastItem.items.size())) {
                    return ModelFieldUtils.getOrDefault(lastItem.type, Integer.valueOf(18)).intValue()
                            == 11 ? 2 : 1;
                } else {
                    return 2;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChannelAdapter(getActivity(), recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onNetConnect(boolean isConnect) {
        super.onNetConnect(isConnect);
        // Refreshes on any network callback while no list has been shown yet, whatever isConnect
        // is.
        if (homeModels == null) {
            swipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-down, scroll-to-top, visibility and network refreshes all lead to a server load
        // here.
        loadDataFromServer();
    }

    /**
     * Cache key for this list; fragments that return the same key read and overwrite the same
     * cached data.
     */
    @NonNull
    public abstract String getKey();

    /**
     * The spinner set before this call is cleared only through netCallback's onSuccess or
     * onFailure.
     */
    public abstract void loadData(HttpCallback<List<ProductListBean>> netCallback);
}
