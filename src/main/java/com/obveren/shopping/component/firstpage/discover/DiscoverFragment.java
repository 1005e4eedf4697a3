/*
 * Shows the discovery screen: it fetches a list of link entries and turns each supported entry
 * type into one ViewPager page with a matching tab title. A loading view covers the screen until
 * the fetch ends, shows an error or empty result, and its retry action repeats the same fetch. The
 * tab list (fragmentList) and the title list (tagLists) are rebuilt together on every successful
 * load and are read by position through the pager adapter. Becoming visible may show a one-time
 * cover popup, and scroll-to-top requests are forwarded to the current page.
 */
package com.obveren.shopping.component.firstpage.discover;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obveren.base.account.UserConfig;
import com.obveren.base.base.BaseFragment;
import com.obveren.base.base.FragmentHostActivity;
import com.obveren.base.utils.ScrollToTopRefreshable;
import com.obveren.base.utils.StatusBarUtils;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.SafeRunnable;
import com.obveren.shopping.R;
import com.obveren.shopping.component.firstpage.HomeWebFragment;
import com.obveren.shopping.api.PromotionApi;
import com.obveren.shopping.model.bean.LinkEntry;
import com.obveren.shopping.widget.LoadingStateHolder;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterDescription;
import com.torlenex.android.router.annotation.uri.RouterParamDescription;
import com.torlenex.android.router.annotation.uri.RouterUri;

import java.util.ArrayList;
import java.util.List;

/**
 * Discover Page
 */
@RouterUri(value = "trmall://discovery")
@RouterDescription(value = "拼团列表页面")
@RouterParamDescription(value = "无参数")
public class DiscoverFragment extends BaseFragment implements ScrollToTopRefreshable {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Titles kept index-aligned with fragmentList: entry i here is the tab title of page i.
     */
    private List<String> tagLists = new ArrayList<>();
    private LoadingStateHolder loadingViewController;
    private PopupWindow popupWindow;
    /**
     * Mirrors the user-visible hint; showPopupWindow only shows the cover while this is true.
     */
    private boolean isVisible = false;
    /**
     * Set while a fetch is in flight and cleared in both callbacks, so a failed fetch does not
     * block the retry.
     */
    private boolean isRequesting = false;
    /**
     * Kept so the next load can remove the listener added by the previous one.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener;

    public DiscoverFragment() {
    }

    /**
     * Hosts a fresh instance in FragmentHostActivity; the new-task flag lets the start succeed
     * when the router context is not an Activity.
     */
    public static void start(Router router) {
        Intent intent = FragmentHostActivity.createIntent(router.getContext(), newInstance());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        router.getContext().startActivity(intent);
    }

    public static DiscoverFragment newInstance() {
        return new DiscoverFragment();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every time the page becomes visible the popup is attempted; the show-once check lives in
        // showPopupWindow.
        if (getUserVisibleHint()) {
            isVisible = true;
            showPopupWindow();
        } else {
            isVisible = false;
        }
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_discovery;
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later the content is pushed down by the status bar height.
            root.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        }
        View loadingView = findViewById(R.id.discover_loading_view);
        tabLayout = (TabLayout) findViewById(R.id.discover_tabLayout);
        viewPager = (ViewPager) findViewById(R.id.discover_viewpage);
        fragmentList.clear();
        // The loading view's retry action runs freshDataRunnable, which calls reqZbTagList again.
        loadingViewController = LoadingStateHolder.attach(loadingView, freshDataRunnable);
        loadingViewController.showLoading();
        reqZbTagList();

    }

    private Runnable freshDataRunnable = new SafeRunnable() {
        @Override
        public void execute() {
            reqZbTagList();
        }
    };

    /**
     * Fetches the tab entries; success goes to loadChildView, failure to the loading view's error
     * state.
     */
    private void reqZbTagList() {
        if (isRequesting) {   // 如果正在请求，则不进行下次请求
            return;
        }
        isRequesting = true;
        run(PromotionApi.fetchZbTagList(), new HttpCallback<List<LinkEntry>>() {
            @Override
            public void onSuccess(List<LinkEntry> entries) {
                isRequesting = false;
                loadChildView(entries);
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String message) {
                isRequesting = false;
                loadingViewController.showResult(resultCode, message);
            }
        });
    }

    private void loadChildView(List<LinkEntry> entries) {
        // A null or empty result shows the no-data state and leaves any existing pages untouched.
        if (entries == null || 0 == entries.size()) {
            loadingViewController.showResult(ServerResultCode.NO_DATA, "暂无数据");
            return;
        }
        loadingViewController.hide();
        if (fragmentList.size() != 0 || tagLists != null) {
            fragmentList.clear();
            tagLists.clear();
        }
        // A page and its title are added only for the groupBuy, flashSale and h5 types.
        for (int i = 0; i < entries.size(); i++) {
            if ("groupBuy".equals(entries.get(i).type)) {
                fragmentList.add(PieceSaleFragment.newInstance(PieceSaleFragment.NO_TITLE_PAGE));
            }
            if ("flashSale".equals(entries.get(i).type)) {
                fragmentList.add(SpecialSaleFragment.newInstance(1));
            }
            if ("live".equals(entries.get(i).type)) {
            }
            if ("h5".equals(entries.get(i).type)) {
                fragmentList.add(HomeWebFragment.newInstance(entries.get(i).link));
            }
            // A title is added only when this entry added a page, keeping both lists aligned:
            // entries groupBuy "A", live "B", h5 "C" give two pages titled "A" and "C".
            if (fragmentList.size() > tagLists.size()) {
                tagLists.add(entries.get(i).name);
            }
        }

        // The adapter holds the same list instance, so it sees exactly the pages built above.
        DiscoverPagerAdapter adapter = new DiscoverPagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Removing the previous custom listener stops listeners from piling up across reloads.
        if (tabSelectedListener != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        // Tab taps scroll smoothly only to a neighbouring page: from page 0, tapping tab 1
        // animates, tapping tab 3 jumps.
        tabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 仅相邻页签平滑滚动
                viewPager.setCurrentItem(tab.getPosition(), Math.abs(tab.getPosition() - viewPager.getCurrentItem()) == 1);
            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        viewPager.setCurrentItem(0);
    }

    /**
     * 弹出popupWindow
     */
    private void showPopupWindow() {
        // The popup position comes from the screen width: x = width / 2 + 5, so a 1080-pixel-wide
        // screen gives x = 545, with y fixed at 180.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.shopping_dialog_discover_cover, null);
        // Tapping anywhere on the cover view dismisses it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);//让pop获得焦点 这样点击屏幕 其他区域才能收起弹窗
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0)); //背景要求透明，否则无法去掉默认边框
        // Shown at most once across sessions: only while visible and while the UserConfig flag is
        // unset, and the flag is set right after showing.
        if (isVisible && !UserConfig.isDiscoverPopShown()) {
            popupWindow.showAtLocation(tabLayout, Gravity.NO_GRAVITY, width / 2 + 5, 180);
            UserConfig.setDiscoverPopShown(true);
        }

    }

    @Override
    public void scrollToTopAndRefresh() {
        // Does nothing before pages exist; otherwise forwards to the current page when it supports
        // scroll-to-top.
        if (viewPager != null && fragmentList.size() != 0) {
            Fragment fragment = fragmentList.get(viewPager.getCurrentItem());
            if (fragment instanceof ScrollToTopRefreshable) {
                ((ScrollToTopRefreshable) fragment).scrollToTopAndRefresh();
            }
        }
    }

    private class DiscoverPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        DiscoverPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            fragments = list;

        }

        /**
         * The id comes from the fragment instance's hashCode, so pages rebuilt by a reload get new
         * ids and FragmentPagerAdapter, which tags its cached fragments by item id, does not reuse
         * the old page at that position.
         */
        @Override
        public long getItemId(int position) {
            return fragments.get(position).hashCode();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTitle(position);
        }
    }

    /**
     * Looks up the tab title by page position in tagLists.
     */
    private String getTitle(int index) {
        return tagLists.get(index);
    }

}
