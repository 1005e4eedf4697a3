/*
 * Runs the main screen, with its bottom tab bar and one page per tab. launch builds an intent
 * whose extra names the page URL to select; onCreate starts from a built-in tab list, and
 * loadTabConfig swaps in a cached list and then a server list. Every tab-list change goes through
 * resolveSelectedTab, which picks the tab whose link matches selectedPageUrl, rebuilds homeFrame
 * and shows that page. Pages are created lazily by createPageFragment, which maps each link URL to
 * a native fragment, a TitleWebViewFragment or an RnHostFragment. A maintenance-status request
 * runs on resume and on tab taps to show or remove an overlay, and on home key or screen off to
 * unwind back to this activity.
 */
package com.torlenex.mall.component.main;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.obveren.base.account.AppConfig;
import com.obveren.base.account.ServerUrls;
import com.obveren.base.account.UserConfig;
import com.obveren.base.base.BaseFragment;
import com.obveren.base.base.ScreenReceiver;
import com.obveren.base.utils.ChannelUtils;
import com.obveren.base.utils.ScrollToTopRefreshable;
import com.obveren.base.utils.StatusBarUtils;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.PrefsUtil;
import com.obveren.shopping.api.HomeApi;
import com.obveren.shopping.component.cart.ShoppingBagFragment;
import com.obveren.shopping.component.category.TrcCategoryLv1Fragment;
import com.obveren.shopping.component.firstpage.HomeFrameFragment;
import com.obveren.shopping.component.firstpage.discover.DiscoverFragment;
import com.obveren.shopping.component.firstpage.discover.PieceSaleFragment;
import com.obveren.shopping.component.firstpage.discover.SpecialSaleFragment;
import com.obveren.shopping.model.ServiceStatusModel;
import com.torlenex.amdroid.tools.ActivityStack;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.h5.WebUtils;
import com.torlenex.android.common.util.DataCache;
import com.torlenex.android.common.util.Logger;
import com.torlenex.android.common.widget.HomeFrame;
import com.torlenex.android.rn.RnHostFragment;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;
import com.torlenex.android.router.annotation.uri.RouterMeta;
import com.torlenex.mall.R;
import com.torlenex.mall.api.repository.MallRepository;
import com.torlenex.mall.component.user.MineFragment;
import com.torlenex.mall.model.TabBarItem;
import com.torlenex.mall.utils.DoubleBackExit;
import com.torlenex.mall.utils.PermissionUtil;
import com.torlenex.mall.utils.annotation.LayoutId;
import com.torlenex.mall.utils.annotation.ViewId;
import com.torlenex.mall.widget.ActivityLayerDialog;
import com.torlenex.mall.base.ModuleBaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 平台主页界面，管理底部Tab切换
 */
@RouterMeta(description = "主页Activity")
@RouterUri(value = "trmall://main")
@LayoutId(value = R.layout.app_activity_trc_main)
public class TrcMainActivity extends ModuleBaseActivity {
    /**
     * Horizontal strip of tab buttons; setupTabList gives it its layout manager and adapter.
     */
    @ViewId(value = R.id.recycleTabBar)
    private RecyclerView tabBar;

    /**
     * Preference key set to true once the location permissions are granted.
     */
    private final String locationTag = "LOCATION";
    private static final String selectPageExtra = "selectPage";

    /**
     * Holds one page per tab and builds each page through the factory set in initPages.
     */
    @ViewId(value = R.id.mainViewpager)
    private HomeFrame homeFrame;

    /**
     * Current tab list. Cache, server or default lists replace it wholesale, while selection code
     * changes each item's enabled flag in place.
     */
    private List<TabBarItem> tabs;

    private BottomTabAdapter tabAdapter;

    /**
     * Index into tabs of the page on screen; resolveSelectedTab resets it to 0 when no tab link
     * matches.
     */
    private int currentIndex = 0;

    /**
     * Compared verbatim with each tab's linkUrl, so query order and case must match exactly.
     */
    private String selectedPageUrl = "";

    private FrameLayout maintenanceLayout;

    /**
     * Non-null only while the overlay fragment is added; updateMaintenanceOverlay checks it so a
     * second overlay is never stacked.
     */
    private MaintenanceFragment maintenanceFragment;

    private final String[] locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private ScreenReceiver homeKeyReceiver;

    /**
     * Cleared by onScreenOff and set by onScreenOn; onResume skips the maintenance check while it
     * is false.
     */
    private boolean screenOn = true;

    /**
     * 启动系统首页
     */
    public static void start(Router router) {
        Context context = router.getContext();
        launch(router.getUri(), context);
    }

    public static void launch(@io.reactivex.annotations.NonNull Uri uri, @Nullable Context context) {
        Intent intent = new Intent(context, TrcMainActivity.class);
        intent.putExtra(selectPageExtra, CollectionUtils.isNotEmpty(uri.getQueryParameter("page")) ? "trmall://main?page=" + uri.getQueryParameter("page") : "trmall://main?page=home");
        // A non-activity context has no task to join, so the activity has to start in a new one.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Removes any activities stacked above an existing instance of this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected boolean isInterestInNetStatus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        applyStatusBarStyle();

        super.onCreate(savedInstanceState);
        // Null when the activity was started without launch; resolveSelectedTab then falls back to
        // index 0.
        selectedPageUrl = getIntent().getStringExtra(selectPageExtra);
        // Gives tabs a non-null list before the cache callback or a tab tap reads it.
        tabs = createDefaultTabs(currentIndex);
        // Only a grant is recorded; a denial leaves the preference untouched.
        PermissionUtil.request(this, new PermissionUtil.Callback() {
            @Override
            public void onGranted() {
                PrefsUtil.putBoolean(locationTag, true);
            }

            @Override
            public void onDenied(List<String> deniedList) {

            }
        }, locationPermissions);

        maintenanceLayout = findViewById(R.id.flMaintenancePage);

        // Reports home key, recent apps and screen on/off events to homeKeyListener.
        homeKeyReceiver = new ScreenReceiver(this);
        homeKeyReceiver.register();
        homeKeyReceiver.setListener(homeKeyListener);

        // Must come before loadTabConfig, because resolveSelectedTab calls tabAdapter.setTabs.
        setupTabList();
        loadTabConfig();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectedPageUrl = intent.getStringExtra(selectPageExtra);
        // Matches the new page URL against the tab list already loaded; no tab config is fetched
        // again.
        resolveSelectedTab();
        showPage(currentIndex);
        // Later getIntent calls return this intent rather than the one that created the activity.
        setIntent(intent);
    }

    private void setupTabList() {
        // A one-row horizontal grid, which lays the tabs out in a single line from left to right.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        tabBar.setLayoutManager(layoutManager);
        tabAdapter = new BottomTabAdapter(this, tabSelectListener);
        tabBar.setAdapter(tabAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.e("TrcMainActivity---", "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the maintenance request while the screen is reported off.
        if (screenOn) {
            updateMaintenanceOverlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(homeKeyReceiver);
    }

    @Override
    public void onBackPressed() {
        // Only a BaseFragment added to android.R.id.content receives the back press. When there is
        // none, or it is the ServerDownCoverFragment, DoubleBackExit is called with 1000L.
        BaseFragment currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (currentFragment != null && !(currentFragment instanceof ServerDownCoverFragment)) {
            currentFragment.onBackpressed();
        } else {
            DoubleBackExit.exitOnDoubleTap(1000L, this);
        }
    }

    private void applyStatusBarStyle() {
        Window window = getWindow();
        // API 23 and up: the status bar is transparent, the light-status-bar flag draws its icons
        // dark, and content lays out underneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.clearTranslucentStatus(window);
            StatusBarUtils.enableDrawsSystemBarBackgrounds(window);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.clearTranslucentStatus(window);
            StatusBarUtils.enableDrawsSystemBarBackgrounds(window);
            window.setStatusBarColor(Color.parseColor("#33000000"));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Loads the tabs in two stages under the cache key "HomeTabBarModel": the cached list is shown
     * first, then the server list replaces it if it differs.
     */
    private void loadTabConfig() {
        DataCache.get(new DataCache.CacheCallback<List<TabBarItem>>() {
            @Override
            public void onResult(final List<TabBarItem> cached) {
                // Tab state, the adapter and homeFrame are only touched inside this UI-thread
                // runnable.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty cache keeps the current tabs, but resolveSelectedTab still runs
                        // so the frame is built once.
                        if (CollectionUtils.isNotEmpty(cached)) {
                            tabs = cached;
                        }
                        resolveSelectedTab();
                    }
                });
                // Started inside the cache callback so the server result can be compared with
                // cached.
                run(MallRepository.getBottomTabBar(), new HttpCallback<List<TabBarItem>>() {
                    @Override
                    public void onSuccess(List<TabBarItem> tabBarItems) {
                        if (CollectionUtils.isNotEmpty(tabBarItems)) {
                            // The first server tab is marked enabled before the comparison and
                            // before it is stored.
                            tabBarItems.get(0).enabled = true;
                            // The UI is rebuilt and the cache rewritten only when the lists
                            // differ. If the cache was empty, isSameTabList returns false, so the
                            // server list is always applied.
                            if (!isSameTabList(tabBarItems, cached)) {
                                tabs = tabBarItems;
                                resolveSelectedTab();
                                DataCache.put("HomeTabBarModel", tabBarItems);
                            }
                        } else {
                            // An empty server list falls back to the defaults, which replace a
                            // cached list that no longer matches them.
                            if (!isSameTabList(createDefaultTabs(currentIndex), cached)) {
                                tabs = createDefaultTabs(currentIndex);
                                resolveSelectedTab();
                                DataCache.put("HomeTabBarModel", tabs);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ServerResultCode resultCode, String errMsg) {
                        // On failure the tabs already on screen stay as they are.
                        Logger.e(errMsg);
                    }
                });
            }
        }, "HomeTabBarModel");
    }

    private void resolveSelectedTab() {
        currentIndex = 0;
        if (CollectionUtils.isNotEmpty(tabs)) {
            for (int i = 0; i < tabs.size(); i++) {
                tabs.get(i).enabled = false;
                if (CollectionUtils.isNotEmpty(tabs.get(i).linkUrl) && CollectionUtils.isNotEmpty(selectedPageUrl) && selectedPageUrl.equals(tabs.get(i).linkUrl)) {
                    currentIndex = i;
                }
            }
        }
        tabs.get(currentIndex).enabled = true;
        refreshTabBar();
    }

    private void refreshTabBar() {
        // The frame is rebuilt first so that its page count matches tabs before the adapter and
        // the page switch use the new indices.
        initPages();
        tabAdapter.setTabs(tabs);
        showPage(currentIndex);
    }

    private void initPages() {
        // The factory reads tabs when a page is created, so pages built later use the list that is
        // current at that time.
        homeFrame.setPageCount(tabs.size())
                .setHost(this)
                .setFragmentFactory(new HomeFrame.FragmentFactory() {
                    @Override
                    public Fragment createFragment(int index) {
                        return createPageFragment(index);
                    }
                });
    }

    private void restoreMainActivity() {
        // Asks for the maintenance status. When status is "1" and the top activity's class name is
        // not this one, the stack is unwound back to this activity.
        run(HomeApi.fetchMaintenancePage(), new HttpCallback<ServiceStatusModel>() {
            @Override
            public void onSuccess(ServiceStatusModel statusModel) {
                if (CollectionUtils.isNotEmpty(statusModel) && "1".equals(statusModel.status)) {
                    Activity activity = ActivityStack.currentActivity();
                    if (!activity.getClass().getName().equals("com.torlenex.mall.component.main.TrcMainActivity")) {
                        ActivityStack.backTo(TrcMainActivity.class);
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String errMsg) {

            }
        });
    }

    ScreenReceiver.ScreenListener homeKeyListener = new ScreenReceiver.ScreenListener() {
        @Override
        public void onHomeKey() {
            Logger.e("homeKeyListener", "onHomeKeyPress");
            // A home-key press runs the same maintenance check and unwind as screen off.
            restoreMainActivity();
        }

        @Override
        public void onRecentApps() {
            Logger.e("homeKeyListener", "onRecentAppsKeyLongPress");
        }

        @Override
        public void onScreenOff() {
            Logger.e("homeKeyListener", "onScreenOff");
            screenOn = false;
            // screenOn is cleared before the unwind check, so a resume while the screen is off
            // does not request the overlay.
            restoreMainActivity();
        }

        @Override
        public void onScreenOn() {
            Logger.e("homeKeyListener", "onScreenOn");
            screenOn = true;
        }
    };

    private void updateMaintenanceOverlay() {
        run(HomeApi.fetchMaintenancePage(), new HttpCallback<ServiceStatusModel>() {
            @Override
            public void onSuccess(ServiceStatusModel statusModel) {
                // A null model or an empty status leaves the overlay as it is.
                if (statusModel == null || !CollectionUtils.isNotEmpty(statusModel.status)) {
                    return;
                }
                // status "1" means the service is under maintenance
                if ("1".equals(statusModel.status) && CollectionUtils.isNotEmpty(statusModel.maintenance)) {
                    // The layout is shown and the fragment added only once; repeated checks with
                    // status "1" do nothing more.
                    if (maintenanceFragment == null) {
                        maintenanceLayout.setVisibility(View.VISIBLE);
                        maintenanceFragment = MaintenanceFragment.newInstance(statusModel.maintenance);
                        getSupportFragmentManager().beginTransaction().add(R.id.flMaintenancePage, maintenanceFragment)
                                .commit();
                    }
                } else {
                    // Any other status, or status "1" with no maintenance data, hides the layout
                    // and removes the overlay if one is added.
                    maintenanceLayout.setVisibility(View.GONE);
                    if (CollectionUtils.isNotEmpty(maintenanceFragment)) {
                        getSupportFragmentManager().beginTransaction().remove(maintenanceFragment).commit();
                        maintenanceFragment = null;
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String errMsg) {
                // A failed request is handled like normal service: the overlay is hidden and
                // removed.
                maintenanceLayout.setVisibility(View.GONE);
                if (CollectionUtils.isNotEmpty(maintenanceFragment)) {
                    getSupportFragmentManager().beginTransaction().remove(maintenanceFragment).commit();
                    maintenanceFragment = null;
                }
                Logger.e("getMaintenancePage", errMsg + "===");
            }
        });
    }

    /**
     * Checks link URLs in a fixed order, so the first match decides. For example, the default "良品"
     * link built from ServerUrls.getHttpScheme() goes to TitleWebViewFragment.
     */
    private Fragment createPageFragment(int index) {
        try {
            if (tabs.get(index).linkUrl.equals("trmall://main?page=home")) {
                return HomeFrameFragment.newInstance();
            } else if (tabs.get(index).linkUrl.equals("trmall://main?page=discovery")) {
                return DiscoverFragment.newInstance();
            } else if (tabs.get(index).linkUrl.equals("trmall://main?page=shoppingbag")) {
                return ShoppingBagFragment.newInstance();
            } else if (tabs.get(index).linkUrl.equals("trmall://main?page=mine")) {
                return MineFragment.newInstance();
            } else if (tabs.get(index).linkUrl.contains("http") || tabs.get(index).linkUrl.contains("https")) {
                return TitleWebViewFragment.newInstance(tabs.get(index).linkUrl);
            } else if (tabs.get(index).linkUrl.equals("trmall://main?page=groupon")) {
                return PieceSaleFragment.newInstance(2, true);
            } else if (tabs.get(index).linkUrl.equals("trmall://main?page=flashSale")) {
                return SpecialSaleFragment.newInstance(2, true);
            } else if (tabs.get(index).linkUrl.equals("trmall://main?page=category") || tabs.get(index).linkUrl.equals("trmall://category")) {
                return TrcCategoryLv1Fragment.newInstance(true);
            } else {
                // Any other link is treated as a URI. Its module and page query values, plus
                // account and device values, are passed to RnHostFragment.
                Uri uri = Uri.parse(tabs.get(index).linkUrl);
                String module = uri.getQueryParameter("module");
                String pages = uri.getQueryParameter("page");
                Bundle launchParam = new Bundle();
                launchParam.putString("page", pages);
                // token and phone are added only for a logged-in user; pushid is added only when
                // it is non-empty.
                if (UserConfig.isLoggedIn()) {
                    launchParam.putString("token", UserConfig.getUserToken());
                    launchParam.putString("phone", UserConfig.getLoginAcctName());
                }
                launchParam.putString("channel", ChannelUtils.getChannel());
                launchParam.putString("appVersion", AppConfig.getMemoryCache());
                if (!TextUtils.isEmpty(AppConfig.getPushId())) {
                    launchParam.putString("pushid", AppConfig.getPushId());
                }
                launchParam.putString("deviceId", AppConfig.getDeviceId());
                if (!TextUtils.isEmpty(uri.getQueryParameter("params"))) {
                    String paramsJson = WebUtils.getQueryParameter(uri, "params");
                    // Every value is stored as its JSON text, so {"id":5} reaches the bundle as "id" = "5".
                    JSONObject paramsMap = new JSONObject(paramsJson);
                    Iterator<String> keys = paramsMap.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // The params keys are written last, so a params key such as "page"
                        // overwrites the value set from the query.
                        launchParam.putString(key, paramsMap.optString(key));
                    }
                }
                if (!TextUtils.isEmpty(uri.getQueryParameter("originUrl"))) {
                    launchParam.putString("originUrl", uri.getQueryParameter("originUrl"));
                }
                return RnHostFragment.newInstance(module, launchParam);
            }
        } catch (Exception e) {
            // Any exception falls back to a fixed web page, including a null linkUrl, malformed
            // params JSON or an index beyond tabs.
            return TitleWebViewFragment.newInstance(ServerUrls.getHttpScheme() + "://mtns.shop.example/dianshang/app/");
        }
    }

    /**
     * Switches the frame first, then records the index. Every switch to index 0 calls
     * ActivityLayerDialog.fetchActivityLayer again.
     */
    private void showPage(int index) {
        homeFrame.setCurrentPage(index);
        currentIndex = index;
        if (currentIndex == 0) {
            ActivityLayerDialog.fetchActivityLayer(this);
        }
    }

    /**
     * Marks only the tapped tab enabled. A tap on the page already shown asks a
     * ScrollToTopRefreshable page to scroll up and refresh. It then switches pages and checks
     * maintenance again; selectedPageUrl is left unchanged.
     */
    BottomTabAdapter.TabSelectListener tabSelectListener = new BottomTabAdapter.TabSelectListener() {
        @Override
        public void onTabSelected(int index) {
            for (int i = 0; i < tabs.size(); i++) {
                if (i == index) {
                    tabs.get(i).enabled = true;
                } else {
                    tabs.get(i).enabled = false;
                }
            }
            tabAdapter.notifyDataSetChanged();
            // Compared before showPage runs, while the frame still reports the previous page.
            if (index == homeFrame.getPageIndex()) {
                Fragment fragment = homeFrame.getFragment(index);
                if (fragment instanceof ScrollToTopRefreshable) {
                    ((ScrollToTopRefreshable) fragment).scrollToTopAndRefresh();
                }
            }
            showPage(index);
            updateMaintenanceOverlay();
        }
    };

    @Override
    public void onTrimMemory(int level) {
        // Only TRIM_MEMORY_RUNNING_LOW makes the frame release memory; other levels go straight to
        // super.
        if (ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW == level) {
            homeFrame.releaseMemory();
        }
        super.onTrimMemory(level);
    }

    /**
     * Builds five tabs in a fixed order: home, groupon, a web page, shopping bag and mine.
     * selectindex 0 to 4 enables the matching tab, and any other value enables none. position
     * holds a drawable resource id.
     */
    private List<TabBarItem> createDefaultTabs(int selectindex) {
        List<TabBarItem> tabBarItems = new ArrayList<>();
        TabBarItem homItem = new TabBarItem();
        homItem.linkUrl = "trmall://main?page=home";
        homItem.position = R.drawable.app_trc_home;
        homItem.title = "商城";
        homItem.selectedScale = "1";
        homItem.normalScale = "1";
        if (selectindex == 0) {
            homItem.enabled = true;
        }
        tabBarItems.add(homItem);

        TabBarItem catgoryItem = new TabBarItem();
        catgoryItem.linkUrl = "trmall://main?page=groupon";
        catgoryItem.position = R.drawable.app_trc_find;
        catgoryItem.title = "拼团";
        catgoryItem.selectedScale = "1";
        catgoryItem.normalScale = "1";
        if (selectindex == 1) {
            catgoryItem.enabled = true;
        }
        tabBarItems.add(catgoryItem);

        TabBarItem goodsItem = new TabBarItem();
        goodsItem.linkUrl = ServerUrls.getHttpScheme() + "://www.shop.example/wap/activities/xtlpvol1.html";
        goodsItem.position = R.drawable.app_trc_shopping_xtlp;
        goodsItem.title = "良品";
        goodsItem.selectedScale = "1";
        goodsItem.normalScale = "1";
        if (selectindex == 2) {
            goodsItem.enabled = true;
        }

        tabBarItems.add(goodsItem);

        TabBarItem clookItem = new TabBarItem();
        clookItem.linkUrl = "trmall://main?page=shoppingbag";
        clookItem.position = R.drawable.app_trc_shopping_bag;
        clookItem.title = "购物袋";
        clookItem.selectedScale = "1";
        clookItem.normalScale = "1";
        if (selectindex == 3) {
            clookItem.enabled = true;
        }
        tabBarItems.add(clookItem);

        TabBarItem userItem = new TabBarItem();
        userItem.linkUrl = "trmall://main?page=mine";
        userItem.position = R.drawable.app_trc_mine;
        userItem.title = "我的";
        userItem.selectedScale = "1";
        userItem.normalScale = "1";
        if (selectindex == 4) {
            userItem.enabled = true;
        }
        tabBarItems.add(userItem);
        return tabBarItems;
    }

    /**
     * Returns false if either list is null or empty, so two empty lists count as different.
     * Otherwise it compares sizes, then compares items pairwise in order with TabBarItem.equals.
     */
    public static boolean isSameTabList(List<TabBarItem> scoure, List<TabBarItem> list) {
        if (!CollectionUtils.isNotEmpty(scoure) || !CollectionUtils.isNotEmpty(list)) {
            return false;
        }
        if (scoure.size() != list.size()) {
            return false;
        }
        for (int i = 0; i < scoure.size(); i++) {
            TabBarItem tempItem = list.get(i);
            if (!scoure.get(i).equals(tempItem)) {
                return false;
            }
        }
        return true;
    }

}
