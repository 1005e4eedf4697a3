/*
 * Shows flash-sale sessions as tabbed pages under a banner, with a header countdown for the
 * selected session. initViews attaches the loading holder and banner, then reads the cached
 * summary. The cache callback requests a fresh summary, and loadChildView rebuilds one list page
 * per session from it. Each page reports its remaining time back through a listener, and a Handler
 * runnable then counts down once per second. The fields model, currentPage, isBackRefresh and time
 * are shared across these callbacks and carry state from one rebuild to the next.
 */
package com.obveren.shopping.component.firstpage.discover;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obveren.base.base.BaseFragment;
import com.obveren.base.base.FragmentHostActivity;
import com.obveren.base.utils.DateUtils;
import com.obveren.base.utils.ScrollToTopRefreshable;
import com.obveren.base.utils.StatusBarUtils;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.SafeRunnable;
import com.obveren.shopping.R;
import com.obveren.shopping.api.PromotionApi;
import com.obveren.shopping.model.bean.FlashSaleSummary;
import com.obveren.shopping.widget.LoadingStateHolder;
import com.torlenex.android.common.util.DataCache;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterDescription;
import com.torlenex.android.router.annotation.uri.RouterUri;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 限时特卖页面
 *
 * 该页面涉及到头部倒计时 所以实时刷新
 */
@RouterUri(value = "trmall://flashSale")
@RouterDescription(value = "特卖页面")
public class SpecialSaleFragment extends BaseFragment implements ScrollToTopRefreshable {

    /**
     * Argument keys written by newInstance and read back in initViews.
     */
    public static final String PAGE_TYPE = "page_type";
    public static final String IS_HOME_PAGE = "is_home_page";
    /**
     * NO_TITLE_PAGE hides the toolbar; any other page type shows it with the "特卖" title and a back
     * button.
     */
    public static final int NO_TITLE_PAGE = 1;
    public static final int INCLUDE_TITLE_PAGE = 2;
    /**
     * Status value that marks a session as in progress; it decides between end time and start
     * time, and between the red and grey header colours.
     */
    public static final String PRESENT = "present";//正在抢购

    public static void start(Router router) {
        FragmentHostActivity.startFragment(router.getContext(), SpecialSaleFragment.newInstance(INCLUDE_TITLE_PAGE));
    }

    public static SpecialSaleFragment newInstance(int pageType) {
        return newInstance(pageType, false);
    }

    /**
     * @param isHomePage 是否首页用
     */
    public static SpecialSaleFragment newInstance(int pageType, boolean isHomePage) {
        // initViews calls getArguments() without a null check, so instances must be built through
        // newInstance.
        SpecialSaleFragment fragment = new SpecialSaleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PAGE_TYPE, pageType);
        bundle.putBoolean(IS_HOME_PAGE, isHomePage);
        fragment.setArguments(bundle);
        return fragment;
    }

    private LoadingStateHolder loadingViewController;
    private View tvCountDown;
    private TextView tvDes;
    private TextView tvHour;
    private TextView tvMinute;
    private TextView tvSecond;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FlashSaleSummary model;
    /**
     * Index to select after each rebuild; taken from the ongoing session on a first load, or from
     * the index a child page passes on refresh.
     */
    private int currentPage = 0;

    /**
     * Remaining milliseconds; set by a child's countdown callback, then lowered by 1000 on each
     * tick of runnable.
     */
    private long time;//抢购倒计时时间
    private BannerFragment bannerFragment;
    /**
     * True while a child-triggered reload is pending, so loadChildView keeps the child's index
     * instead of jumping back to the ongoing session; only cleared in onSuccess.
     */
    private boolean isBackRefresh = false;

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_specialsale;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        View loadView = findViewById(R.id.special_loadingView);//点击重新加载时要刷新的布局，最好不要使用根布局
        View toolbarViewGroup = findViewById(R.id.toolbar_viewgroup);
        // When used as the home page, the root is padded by the status bar height on Lollipop and
        // later, the toolbar turns white, and the back button is hidden.
        if (getArguments().getBoolean(IS_HOME_PAGE, false)) {//作为首页进来
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
            }
            toolbarViewGroup.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            findViewById(R.id.toolbar_back_btn).setVisibility(View.GONE);
        }
        tvCountDown = findViewById(R.id.special_count_down);
        tvDes = findViewById(R.id.special_des);
        tvHour = findViewById(R.id.special_hour);
        tvMinute = findViewById(R.id.special_minute);
        tvSecond = findViewById(R.id.special_second);
        tabLayout = findViewById(R.id.special_tabLayout);
        viewPager = findViewById(R.id.special_viewPager);

        if (getArguments().getInt(PAGE_TYPE) == NO_TITLE_PAGE) {
            toolbarViewGroup.setVisibility(View.GONE);
        } else {
            toolbarViewGroup.setVisibility(View.VISIBLE);
            ToolbarHelper.setTitleWithBack("特卖", this);
        }
        // The field list survives view recreation, so stale pages from an earlier view are dropped
        // here.
        fragmentList.clear();

        // freshDataRunnable is the retry action the loading holder runs, which repeats the network
        // request.
        loadingViewController = LoadingStateHolder.attach(loadView, freshDataRunnable);
        loadingViewController.showLoading();
        addBannerFragment();

        getCacheData();
    }

    private void addBannerFragment() {//加载顶部banner
        // The null check keeps one banner child per fragment instance even if initViews runs
        // again.
        if (null == bannerFragment) {
            bannerFragment = BannerFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.special_banner, bannerFragment).commit();
        }
    }

    /**
     * 获取缓存
     */
    private void getCacheData() {

        // The cached summary is only stored in model, not shown; the network request runs after
        // it, and the cached copy is displayed only if the server returns a null body.
        DataCache.get(new DataCache.CacheCallback() {
            @Override
            public void onResult(Object result) {
                handleCachedSummary((FlashSaleSummary) result);
            }

            public void handleCachedSummary(FlashSaleSummary obj) {
                if (obj != null) {
                    model = obj;
                }

                reqSpecialSaleInfo();
            }
        }, "SPECIAL_SALE_FRAGMENT_SPECIAL_SALE_INFO");
    }

    private boolean isRequesting = false;
    private void reqSpecialSaleInfo() {
        // Drops overlapping calls, such as a retry during a pending request; both callbacks reset
        // the flag.
        if (isRequesting) return;
        isRequesting = true;
        run(PromotionApi.fetchSpecialSaleInfo(), new HttpCallback<FlashSaleSummary>() {
            @Override
            public void onSuccess(FlashSaleSummary o) {
                isRequesting = false;
                if (null != o) {
                    model = o;
                    loadChildView(model);
                    isBackRefresh = false;
                    DataCache.put("SPECIAL_SALE_FRAGMENT_SPECIAL_SALE_INFO", o);
                } else {
                    isBackRefresh = false;
                    loadingViewController.hide();
                    loadChildView(model);
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                isRequesting = false;
                // A failure shows the error state even when a cached model is already held.
                loadingViewController.showResult(code, msg);
            }
        });
    }

    private List<SpecialSaleListFragment> fragmentList = new ArrayList<>();
    private TabLayout.OnTabSelectedListener tabSelectedListener;

    /**
     * Rebuilds the pages, tabs and listeners from scratch; a null summary or an empty or null
     * session list shows no-data instead.
     */
    private void loadChildView(FlashSaleSummary model) {

        if (model == null || null == model.flashSale || model.flashSale.size() == 0) {
            loadingViewController.showResult(ServerResultCode.NO_DATA, "暂无数据");
            return;
        }
        loadingViewController.hide();

        if (fragmentList.size() != 0) {
            fragmentList.clear();
        }

        //Tab设置当前指针
        for (int i = 0; i < model.flashSale.size(); i++) {
            // On a first load, the session whose id equals ongoing becomes selected; for example,
            // a match at index 2 sets currentPage to 2.
            if (model.ongoing.equals(model.flashSale.get(i).id) && !isBackRefresh) {//对于首页特卖 在第一次进来选中当前特卖
                currentPage = i;
            }
            // Each page gets a target timestamp: the end time for an in-progress session,
            // otherwise the start time, parsed in the "yyyy-MM-dd HH:mm:ss" pattern.
            long time;
            if (PRESENT.equals(model.flashSale.get(i).status)) {//对于正在进行的场次 使用结束时间
                time = DateUtils.parseToMillis(model.flashSale.get(i).endTime, "yyyy-MM-dd HH:mm:ss");
            } else {
                time = DateUtils.parseToMillis(model.flashSale.get(i).startTime, "yyyy-MM-dd HH:mm:ss");
            }
            fragmentList.add(SpecialSaleListFragment.newInstance(model.flashSale.get(i).id, model.flashSale.get(i).status, time,i));
        }

        for (SpecialSaleListFragment fragment : fragmentList) {
            // Any page may report; the header shows the latest report, and removing the runnable
            // before posting keeps a single ticking chain so time drops only once per second.
            fragment.setCountDownListener(new SpecialSaleListFragment.CountDownListener() {
                @Override
                public void onCountDown(long val, String status) {
                    tvCountDown.setVisibility(View.VISIBLE);

                    if (PRESENT.equals(status)) {
                        tvCountDown.setBackgroundColor(Color.parseColor("#ff8888"));
                        tvDes.setText("离本场结束");
                    } else {
                        tvCountDown.setBackgroundColor(Color.parseColor("#c9c9c9"));
                        tvDes.setText("离本场开始");
                    }
                    time = val;
                    handler.removeCallbacks(runnable);
                    handler.post(runnable);
                }
            });

            fragment.setRefreshListener(new SpecialSaleListFragment.OnRefreshIndexListener() {
                @Override
                public void onIndexRefresh(int index) {
                    // A child refresh records its index, reloads the cache and then the network,
                    // and refreshes the banner or creates it if it is missing.
                    isBackRefresh = true;
                    currentPage = index;
                    getCacheData();
                    if (bannerFragment == null) {
                        bannerFragment = BannerFragment.newInstance();
                        getChildFragmentManager().beginTransaction().add(R.id.special_banner, bannerFragment).commit();
                    } else {
                        bannerFragment.refresh();
                    }
                }
            });
        }
        // The cast holds because fragmentList is created as an ArrayList.
        SpecialSalePagerAdapter adapter = new SpecialSalePagerAdapter(getChildFragmentManager(), (ArrayList<SpecialSaleListFragment>) fragmentList);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < model.flashSale.size(); i++) {
            // Custom tab views are set after setupWithViewPager, which rebuilds the tabs from the
            // adapter.
            if (tabLayout.getTabAt(i) != null)
                tabLayout.getTabAt(i).setCustomView(getTabView(i, model));
        }
        // The old listener is removed so repeated rebuilds do not stack listeners on the same
        // TabLayout.
        if (tabSelectedListener != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        tabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only a move to an adjacent tab scrolls smoothly; a jump from tab 0 to tab 3
                // switches at once.
                viewPager.setCurrentItem(tab.getPosition(), Math.abs(tab.getPosition() - viewPager.getCurrentItem()) == 1);
            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        viewPager.setCurrentItem(currentPage);
    }

    /**
     * UTC keeps the duration millis free of a local offset, so MINUTE and SECOND read directly as
     * elapsed minutes and seconds.
     */
    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

    private Handler handler = new Handler();

    private Runnable freshDataRunnable = new SafeRunnable() {
        @Override
        public void execute() {
            reqSpecialSaleInfo();
        }
    };

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The second is subtracted before display, so a reported value of 60000 first shows
            // 00:00:59.
            time = time - 1000;
            updateTime();
            handler.removeCallbacks(this);
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Negative time is clamped to 0. Hours come from plain division, so they can exceed 23; for
     * example, 3725000 ms shows 01:02:05.
     */
    private void updateTime() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (time < 0) {
                    time = 0;
                }
                calendar.setTimeInMillis(time);
                DecimalFormat formatter = new DecimalFormat("00");
                tvHour.setText(formatter.format(time / 60 / 60 / 1000));
                tvMinute.setText(formatter.format(calendar.get(Calendar.MINUTE)));
                tvSecond.setText(formatter.format(calendar.get(Calendar.SECOND)));


            }
        });
    }

    /**
     * Builds a tab label from the session's displayTime plus "抢购中" or "即将开始", chosen by its
     * status.
     */
    private View getTabView(int i, FlashSaleSummary model) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.shopping_fragment_specialsale_tab, null);
        TextView tvTime = view.findViewById(R.id.specialsale_tab_time);
        TextView tvDes = view.findViewById(R.id.specialsale_tab_title);
        tvTime.setText(model.flashSale.get(i).displayTime);
        if (PRESENT.equals(model.flashSale.get(i).status)) {
            tvDes.setText("抢购中");
        } else {
            tvDes.setText("即将开始");
        }
        return view;
    }

    @Override
    public void scrollToTopAndRefresh() {
        // Passes the request to the visible page; the cast assumes each page implements
        // ScrollToTopRefreshable.
        if (null != viewPager && fragmentList.size() != 0) {
            Fragment fragment = fragmentList.get(viewPager.getCurrentItem());
            if (null != fragment) {
                ((ScrollToTopRefreshable) fragment).scrollToTopAndRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown chain, which otherwise reposts itself every second.
        handler.removeCallbacks(runnable);
    }

    /**
     * Serves the list's fragments by position; the list passed in is the one loadChildView fills.
     */
    private class SpecialSalePagerAdapter extends FragmentPagerAdapter {
        private ArrayList<SpecialSaleListFragment> fragments;

        SpecialSalePagerAdapter(FragmentManager manager, ArrayList<SpecialSaleListFragment> fragments) {
            super(manager);
            this.fragments = fragments;
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter finds existing fragments by this id, so ids based on instance
            // hashes let rebuilt pages replace the old ones instead of reusing fragments tagged by
            // position.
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
    }
}
