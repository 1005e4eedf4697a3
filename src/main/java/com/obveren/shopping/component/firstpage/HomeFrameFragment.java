/*
 * Builds the home screen in stages. initViews shows the loading view and reads the cached channel
 * list, shows it if there is one, and then always asks the server; the navigation theme loads
 * alongside. Every list that reaches showChannels becomes model, rebuilds pages through pageCache
 * and replaces the pager's adapter, keeping the current index when it still fits. The rank screen
 * reports a reordered list through onModelChanged and a chosen tab through onItemChosen, and both
 * act on model.data. Load errors reach the screen only while no list has been shown.
 */
package com.obveren.shopping.component.firstpage;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obveren.base.base.BaseFragment;
import com.obveren.base.utils.ScrollToTopRefreshable;
import com.obveren.base.widget.SwipeCompatViewPager;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.SafeRunnable;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.api.HomeApi;
import com.obveren.shopping.component.firstpage.channel.ChannelFragment;
import com.obveren.shopping.component.firstpage.rank.TabRankFragment;
import com.obveren.shopping.model.bean.CategoryItem;
import com.obveren.shopping.model.bean.CategoryListModel;
import com.obveren.shopping.model.bean.NavigationTheme;
import com.obveren.shopping.urls.UrlConstants;
import com.obveren.shopping.widget.LoadingStateHolder;
import com.torlenex.android.common.util.DataCache;
import com.torlenex.android.router.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home tab: the server's channels as tabs over a pager, each a native ChannelFragment or, for a
 * channel with a link, a HomeWebFragment. The list is cached in the user's order (TabRankFragment);
 * a server answer with the cached etag keeps that order. The navigation bar takes the server's theme.
 */
public class HomeFrameFragment extends BaseFragment implements ScrollToTopRefreshable,
        TabRankFragment.RankResultListener {

    /**
     * Key of the last shown list in DataCache. It is read in initViews and written after a new
     * network list or a reorder.
     */
    private static final String CACHE_KEY = "home-channel-list";

    private TabLayout tabLayout;
    private SwipeCompatViewPager viewPager;
    private TextView searchView;
    private ImgView navigationBackground;
    private LoadingStateHolder loadingViewController;
    /**
     * The list on screen. It stays null until showChannels first gets a non-empty list. Its etag
     * goes with each channel request, and its data order gives the tab titles and the indexes.
     */
    private CategoryListModel model;
    private String searchLink;
    /**
     * Same order as model.data: index i holds the page for model.data.get(i).
     */
    private final List<Fragment> pages = new ArrayList<>();
    /**
     * Reuse depends on CategoryItem's equals and hashCode. Entries are only ever added, so a
     * channel that drops out and later returns gets its earlier fragment back.
     */
    private final Map<CategoryItem, Fragment> pageCache = new HashMap<>();

    public static HomeFrameFragment newInstance() {
        return new HomeFrameFragment();
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_home_frame;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        tabLayout = findViewById(R.id.home_tabLayout);
        viewPager = findViewById(R.id.home_viewPager);
        searchView = findViewById(R.id.home_search);
        navigationBackground = findViewById(R.id.home_navigation_bg);
        setClickListener(this, R.id.home_search, R.id.home_rank);
        // The retry action reloads the channels.
        loadingViewController = LoadingStateHolder.attach(findViewById(R.id.home_loadingView), new SafeRunnable() {
            @Override
            public void execute() {
                loadChannels();
            }
        });
        loadingViewController.showLoading();
        DataCache.get(new DataCache.CacheCallback<CategoryListModel>() {
            @Override
            public void onResult(CategoryListModel cached) {
                if (cached != null) {
                    showChannels(cached);
                }
                // Runs whether or not the cache had a list. When it did, showChannels has already
                // set model, so the cached etag goes with the request.
                loadChannels();
            }
        }, CACHE_KEY);
        loadNavigationTheme();
    }

    private void loadChannels() {
        // With no list yet the etag argument is null and is left out of the query.
        run(HomeApi.fetchChannelList(model == null ? null : model.etag), new HttpCallback<CategoryListModel>() {
            @Override
            public void onSuccess(CategoryListModel result) {
                // the same etag: the channels are unchanged, and the cached list keeps the user's order
                if (model != null && model.etag != null && model.etag.equals(result.etag)) {
                    return;
                }
                showChannels(result);
                // Stores model, not result. If the result was empty, showChannels kept the older
                // model (possibly still null), and that is what gets written.
                DataCache.put(CACHE_KEY, model);
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                // Once tabs are on screen, a failed refresh stays silent and the current tabs
                // remain.
                if (model == null) {
                    loadingViewController.showResult(code, message);
                }
            }
        });
    }

    private void loadNavigationTheme() {
        run(HomeApi.fetchNavigationBar(), new HttpCallback<NavigationTheme>() {
            @Override
            public void onSuccess(NavigationTheme theme) {
                applyTheme(theme);
            }
        });
    }

    private void applyTheme(NavigationTheme theme) {
        if (theme.navigationBar != null) {
            NavigationTheme.NavigationBarStyle bar = theme.navigationBar;
            if (!TextUtils.isEmpty(bar.searchTitle)) {
                searchView.setText(bar.searchTitle);
            }
            if (!TextUtils.isEmpty(bar.searchTitleColor)) {
                // Color.parseColor throws IllegalArgumentException on a string it cannot read, so
                // each color string from the server must be in a form it accepts.
                searchView.setTextColor(Color.parseColor(bar.searchTitleColor));
            }
            if (!TextUtils.isEmpty(bar.backgroundImgSrc)) {
                navigationBackground.loadImage(bar.backgroundImgSrc, true);
            }
            // Copied even when null or empty; onClick then opens the default search page.
            searchLink = bar.searchLink;
        }
        if (theme.segmentBar != null) {
            NavigationTheme.SegmentBarStyle segment = theme.segmentBar;
            // Both colors are required because setTabTextColors takes the normal and the selected
            // color as a pair.
            if (!TextUtils.isEmpty(segment.titleNormalColor) && !TextUtils.isEmpty(segment.titleSelectedColor)) {
                tabLayout.setTabTextColors(Color.parseColor(segment.titleNormalColor),
                        Color.parseColor(segment.titleSelectedColor));
            }
            if (!TextUtils.isEmpty(segment.indicatorColor)) {
                tabLayout.setSelectedTabIndicatorColor(Color.parseColor(segment.indicatorColor));
            }
        }
    }

    private void showChannels(CategoryListModel channels) {
        // An empty list shows the no-data state and leaves model on the previous list.
        if (channels == null || channels.data == null || channels.data.isEmpty()) {
            loadingViewController.showResult(ServerResultCode.NO_DATA, "暂无数据");
            return;
        }
        model = channels;
        loadingViewController.hide();
        // Read before the adapter is replaced, so the user stays on the same index.
        int current = viewPager.getCurrentItem();
        pages.clear();
        for (CategoryItem item : model.data) {
            pages.add(pageOf(item));
        }
        // A new adapter each time makes the pager read the count, ids and titles again.
        viewPager.setAdapter(new ChannelPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // Clamped to the new size. Example: on tab 5 with a new list of 3 channels, the pager goes
        // to index 2. Empty lists returned earlier, so the index is never below 0.
        viewPager.setCurrentItem(Math.min(current, pages.size() - 1));
    }

    /**
     * A channel keeps its page while it is listed, so a new order moves the pages and loads nothing.
     */
    private Fragment pageOf(CategoryItem item) {
        Fragment page = pageCache.get(item);
        if (page == null) {
            // A channel with a link becomes a web page; any other channel becomes a native
            // ChannelFragment built from its channelId.
            page = TextUtils.isEmpty(item.link) ? ChannelFragment.newInstance(item.channelId)
                    : HomeWebFragment.newInstance(item.link);
            pageCache.put(item, page);
        }
        return page;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_search) {
            Router.from(getActivity()).open(TextUtils.isEmpty(searchLink) ? UrlConstants.searchPageUrl : searchLink);
        } else if (v.getId() == R.id.home_rank && model != null) {
            TabRankFragment rankFragment = TabRankFragment.newInstance(model);
            rankFragment.setResultListener(this);
            addFragmentNeedToStack(rankFragment);
        }
    }

    @Override
    public void onModelChanged(CategoryListModel changed) {
        showChannels(changed);
        // Writes the reordered list once showChannels has accepted it.
        DataCache.put(CACHE_KEY, model);
    }

    @Override
    public void onItemChosen(CategoryItem item) {
        // Finds the tab through CategoryItem.equals, relying on pages following model.data order.
        viewPager.setCurrentItem(model.data.indexOf(item));
    }

    @Override
    public void scrollToTopAndRefresh() {
        if (viewPager != null && !pages.isEmpty()) {
            // The pager index addresses pages directly, since the adapter is built from that list.
            Fragment page = pages.get(viewPager.getCurrentItem());
            if (page instanceof ScrollToTopRefreshable) {
                ((ScrollToTopRefreshable) page).scrollToTopAndRefresh();
            }
        }
    }

    private class ChannelPagerAdapter extends FragmentPagerAdapter {

        ChannelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The page's own id, so a page keeps its fragment when the order changes.
         */
        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter builds a fragment's tag from this id, so the id travels with
            // the fragment and not with its position.
            return pages.get(position).hashCode();
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from model.data, which showChannels sets together with pages, so the two
            // lists keep the same length and order.
            return model.data.get(position).title;
        }
    }
}
