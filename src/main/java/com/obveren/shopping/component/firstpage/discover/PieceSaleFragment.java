/*
 * Shows group-buy categories as tabs, each backed by a PieceSaleListFragment page. On view
 * creation it first reads a cached category list, then always requests fresh data; a changed
 * response rebuilds tabs and pages and is written back to the cache. A list page can ask for a
 * refresh with its own index, which sets isBackRefresh and currentPage and runs the
 * cache-then-network sequence again; if the new data equals the current model, the existing pages
 * are kept. Arguments chosen in newInstance decide whether a toolbar title and back button or
 * home-page status-bar padding are shown.
 */
package com.obveren.shopping.component.firstpage.discover;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obveren.base.base.BaseFragment;
import com.obveren.base.base.FragmentHostActivity;
import com.obveren.base.utils.ScrollToTopRefreshable;
import com.obveren.base.utils.StatusBarUtils;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.SafeRunnable;
import com.obveren.core.utils.glide.GlideHelper;
import com.obveren.core.widget.img.ImgView;
import com.obveren.shopping.R;
import com.obveren.shopping.api.PromotionApi;
import com.obveren.shopping.model.bean.CategoryItemModel;
import com.obveren.shopping.widget.LoadingStateHolder;
import com.torlenex.android.common.util.DataCache;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterDescription;
import com.torlenex.android.router.annotation.uri.RouterUri;

import java.util.ArrayList;
import java.util.List;

/**
 * PieceSaleFragment
 */
@RouterUri(value = {"trmall://groupMall", "trmall://groupon"})
@RouterDescription(value = "拼团页面")
public class PieceSaleFragment extends BaseFragment implements ScrollToTopRefreshable {
    // Argument key for the page type: NO_TITLE_PAGE hides the toolbar group, INCLUDE_TITLE_PAGE
    // shows a title with a back button.
    public static final String PAGE_TYPE = "page_type";
    // Argument key; when true the root gets status-bar padding and the back button is hidden.
    public static final String IS_HOME_PAGE = "is_home_page";
    public static final int NO_TITLE_PAGE = 1;
    public static final int INCLUDE_TITLE_PAGE = 2;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<PieceSaleListFragment> fragmentList = new ArrayList<>();
    // Last category list shown or read from cache; new responses are compared against it.
    private List<CategoryItemModel> model;
    // Page selected after each rebuild; updated when a list page asks for a refresh.
    private int currentPage = 0;
    private LoadingStateHolder loadingViewController;
    // Set by a list page's refresh request and cleared only when the response matches model.
    private boolean isBackRefresh = false;
    private boolean isRequesting = false;

    private static final String GROUP_MALL = "/groupMall";
    private static final String GROUPON = "groupon";

    public static void start(Router router) {
        Context context = router.getContext();

        Uri uri = router.getUri();
        String path = uri.getPath();
        String host = uri.getHost();
        if (path.startsWith(GROUP_MALL) || ("/" + host).startsWith(GROUP_MALL) || host.startsWith(GROUPON)) {
            FragmentHostActivity.startFragment(context, PieceSaleFragment.newInstance(INCLUDE_TITLE_PAGE));
        } else {
            ToastUtil.show("scheme错误");
        }
    }

    public static PieceSaleFragment newInstance(int type) {
        // Defaults to non-home-page mode.
        return newInstance(type, false);
    }

    /**
     * @param type        1.不含标题页面
     *                    2.包含标题页面
     * @param isHomePager isHomePager
     */
    public static PieceSaleFragment newInstance(int type, boolean isHomePager) {
        PieceSaleFragment fragment = new PieceSaleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PAGE_TYPE, type);
        bundle.putBoolean(IS_HOME_PAGE, isHomePager);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_piecesale;
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);

        // getArguments() is expected to be set by newInstance; creating the fragment another way
        // leaves it null here.
        if (getArguments().getBoolean(IS_HOME_PAGE, false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                root.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
            }
            setGone(R.id.toolbar_back_btn);
        }

        View loadingView = findViewById(R.id.piecesale_loadingView);
        View toolbarGroup = findViewById(R.id.toolbar_viewgroup);
        tabLayout = (TabLayout) findViewById(R.id.piecesale_tabLayout);
        viewPager = (ViewPager) findViewById(R.id.piecesale_viewPager);

        if (getArguments().getInt(PAGE_TYPE) == NO_TITLE_PAGE) {
            toolbarGroup.setVisibility(View.GONE);
        } else {
            toolbarGroup.setVisibility(View.VISIBLE);
            ToolbarHelper.setTitleWithBack("拼团", this);
        }
        fragmentList.clear();
        loadingViewController = LoadingStateHolder.attach(loadingView, freshDataRunnable);
        loadingViewController.showLoading();

        // Cached data is loaded first and the network request follows from the cache callback.
        getCacheData();
    }

    private void getCacheData() {
        DataCache.get(new DataCache.CacheCallback() {

            @Override
            public void onResult(Object result) {
                onCacheLoaded((List) result);
            }

            public void onCacheLoaded(List<CategoryItemModel> result) {
                // A null cache result keeps the current model; the request is issued either way.
                if (result != null) {
                    model = result;
                }
                reqPieceSaleInfo();
            }
        }, "PIECE_SALE_FRAGMENT_PIECE_SALE_INFO");
    }

    private Runnable freshDataRunnable = new SafeRunnable() {
        @Override
        public void execute() {
            reqPieceSaleInfo();
        }
    };

    // Guards against overlapping requests; both callbacks clear the flag.
    private void reqPieceSaleInfo() {
        if (isRequesting) {   // 如果正在请求，则不进行下次请求
            return;
        }
        isRequesting = true;
        run(PromotionApi.fetchPieceSaleInfo(), new HttpCallback<List<CategoryItemModel>>() {
            @Override
            public void onSuccess(List<CategoryItemModel> categoryItemModels) {
                isRequesting = false;
                // When a list page's refresh brings back a list equal to model (List.equals), only
                // the loading view is hidden and the current pages and selection stay as they are.
                if (categoryItemModels != null && categoryItemModels.equals(model) && isBackRefresh) {
                    isBackRefresh = false;
                    loadingViewController.hide();
                } else {
                    // Any other result replaces model, rebuilds the pages and overwrites the cache
                    // under the same key that getCacheData reads.
                    model = categoryItemModels;
                    loadChildView(categoryItemModels);
                    DataCache.put("PIECE_SALE_FRAGMENT_PIECE_SALE_INFO", categoryItemModels);
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String message) {
                isRequesting = false;
                loadingViewController.showResult(resultCode, message);
            }
        });
    }

    private void loadChildView(List<CategoryItemModel> model) {
        // Null shows the no-data state; an empty list hides the loading view and builds no pages.
        if (model == null) {
            loadingViewController.showResult(ServerResultCode.NO_DATA, "暂无数据");
            return;
        }
        loadingViewController.hide();

        if (fragmentList.size() != 0) {
            fragmentList.clear();
        }
        for (int i = 0; i < model.size(); i++) {
            // One list page per category, given its category id, its position and the isComing
            // flag.
            fragmentList.add(PieceSaleListFragment.newInstance(model.get(i).categoryId, i, model.get(i).isComing));
        }
        for (PieceSaleListFragment fragment : fragmentList) {
            // Each page reports its own index, so after the reload the same tab is selected again
            // through currentPage.
            fragment.setRefreshListener(new PieceSaleListFragment.IndexRefreshListener() {
                @Override
                public void onIndexRefresh(int index) {
                    isBackRefresh = true;
                    currentPage = index;
                    getCacheData();
                }
            });
        }

        // The cast holds because fragmentList is created as an ArrayList.
        PieceSalePagerAdapter adapter = new PieceSalePagerAdapter(getChildFragmentManager(), (ArrayList<PieceSaleListFragment>) fragmentList);
        viewPager.setAdapter(adapter);
        // Clears old listeners before setupWithViewPager adds its own, so reloads do not stack
        // them.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.setupWithViewPager(viewPager);
        // Custom tab views supply the titles, since this adapter gives no page titles.
        for (int i = 0; i < model.size(); i++) {
            if (tabLayout.getTabAt(i) != null) {
                tabLayout.getTabAt(i).setCustomView(getTabView(i, model));
            }
        }
        // Only a neighbouring tab scrolls smoothly; farther tabs jump straight to the page.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 仅相邻页签平滑滚动
                viewPager.setCurrentItem(tab.getPosition(), Math.abs(tab.getPosition() - viewPager.getCurrentItem()) == 1);
            }
        });
        // Restores the page chosen by the last refresh request, or page 0 on the first load.
        viewPager.setCurrentItem(currentPage);
    }

    private View getTabView(int index, List<CategoryItemModel> model) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.shopping_fragment_piecesale_tab, null);
        ImgView img = (ImgView) view.findViewById(R.id.piecesale_tab_img);
        TextView title = (TextView) view.findViewById(R.id.piecesale_tab_title);
        // Icon order: the first tab always uses a fixed icon; other tabs use a default icon when
        // pic is empty, a fixed icon when the name equals the literal "即将开始", otherwise pic is
        // loaded with a placeholder.
        if (index == 0) {
            img.setImageResource(R.drawable.shopping_ic_piece_sale_jx);
        } else if (model.get(index).pic == null || model.get(index).pic.isEmpty()) {
            img.setImageResource(R.drawable.shopping_ic_piece_sale_of_by);
        } else if ("即将开始".equals(model.get(index).name)) {
            img.setImageResource(R.drawable.shopping_ic_piece_sale_of_begin);
        } else {
            GlideHelper.withContext(getContext()).load(model.get(index).pic).placeholder(R.drawable.shopping_ic_default).into(img);
        }
        title.setText(model.get(index).name);
        return view;
    }

    @Override
    public void scrollToTopAndRefresh() {
        // Forwards to the visible list page once pages exist.
        if (viewPager != null && fragmentList.size() != 0) {
            Fragment fragment = fragmentList.get(viewPager.getCurrentItem());
            if (fragment != null) {
                ((ScrollToTopRefreshable) fragment).scrollToTopAndRefresh();
            }
        }
    }

    private class PieceSalePagerAdapter extends FragmentPagerAdapter {
        private ArrayList<PieceSaleListFragment> fragments;

        PieceSalePagerAdapter(FragmentManager fm, ArrayList<PieceSaleListFragment> list) {
            super(fm);
            fragments = list;

        }

        @Override
        public long getItemId(int position) {
            // Ids come from the instance's hashCode, so rebuilt pages are not mistaken for cached
            // ones at the same position.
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
