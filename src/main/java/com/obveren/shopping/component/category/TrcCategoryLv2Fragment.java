/*
 * Shows one second-level category as a title plus a tab strip over a pager, with one level-3
 * fragment per subcategory. On view creation it first reads a cached detail for the category id
 * and shows it if present, then always fetches the detail from the server. A server reply that
 * differs from what is shown rebuilds the tabs and replaces the cache entry. The loading holder
 * covers the wait when nothing is shown and offers a retry on failure.
 */
package com.obveren.shopping.component.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obveren.base.base.BaseFragment;
import com.obveren.base.base.FragmentHostActivity;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.http.HttpCallback;
import com.obveren.shopping.R;
import com.obveren.shopping.api.CategoryApi;
import com.obveren.shopping.model.bean.CategoryModel;
import com.obveren.shopping.model.bean.CategoryDetail;
import com.obveren.shopping.urls.UrlConstants;
import com.obveren.shopping.widget.LoadingStateHolder;
import com.torlenex.android.common.util.DataCache;
import com.torlenex.android.router.Router;

import java.util.ArrayList;
import java.util.List;

public class TrcCategoryLv2Fragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final String KEY_CATEGORY_ID = "category_id";
    public static final String KEY_SUB_ID = "sub_id";

    private TextView tvTitle;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Rebuilt on each setupUi call so that position i always matches subCategories index i, which
     * the adapter relies on for both the page and its title.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Index of the tab to select after setup. It starts at 0 and is only overwritten when the sub
     * id matches, so a later rebuild with no match keeps the previous index.
     */
    private int pageSize = 0;
    /**
     * Null until the cache or the server supplies a detail; onFailure uses null to decide whether
     * to show the error result.
     */
    private CategoryDetail categoryDetailsModel;
    private LoadingStateHolder loadingViewController;

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_adapter_category_lv2_sub;
    }

    private void onClickNavBack() {
        getActivity().finish();
    }

    private void onClickSearch() {
        Router.from(getActivity()).open(UrlConstants.searchPageUrl);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_return) {
            onClickNavBack();
        } else if (id == R.id.iv_search) {
            onClickSearch();
        }
    }

    @Override
    protected void initViews(View mainView) {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        setClickListener(this, R.id.btn_return, R.id.iv_search);

        // The retry action shows the loading state again and repeats the server fetch.
        loadingViewController = LoadingStateHolder.attach(findViewById(R.id.loadingView), new Runnable() {
            @Override
            public void run() {
                loadingViewController.showLoading();
                loadData();
            }
        });

        // The cache key is the fixed prefix plus the category id and must equal the key written
        // after a successful fetch, or cached data is never found.
        DataCache.get(new DataCache.CacheCallback<CategoryDetail>() {
            @Override
            public void onResult(CategoryDetail categoryDetail) {
                categoryDetailsModel = categoryDetail;
                if (TrcCategoryLv2Fragment.this.categoryDetailsModel == null) {
                    loadingViewController.showLoading();
                } else {
                    setupUi(TrcCategoryLv2Fragment.this.categoryDetailsModel);
                }
                // Runs on a cache hit and a cache miss alike, so cached content is only a
                // placeholder until the server answers.
                loadData();
            }
        }, "TRC_CATEGORY_LV1_FRAGMENT_CATEGORY" + getArguments().getString(KEY_CATEGORY_ID));
    }

    private void loadData() {
        final String categoryId = getArguments().getString(KEY_CATEGORY_ID);
        run(CategoryApi.fetchCategoryDetails(categoryId), new HttpCallback<CategoryDetail>() {
            @Override
            public void onSuccess(CategoryDetail categoryDetail) {
                loadingViewController.hide();
                // Compared with the detail shown (from the cache or an earlier reply), so an
                // unchanged reply leaves the pager and the selected tab as they are and skips the
                // cache write.
                if (!categoryDetail.equals(categoryDetailsModel)) {
                    categoryDetailsModel = categoryDetail;
                    setupUi(categoryDetail);
                    DataCache.put("TRC_CATEGORY_LV1_FRAGMENT_CATEGORY" + categoryId, categoryDetail);
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                loadingViewController.hide();
                // When cached or earlier data is already shown, a failed fetch leaves it in place
                // without an error.
                if (categoryDetailsModel == null) {
                    loadingViewController.showResult(code, msg);
                }
            }
        });
    }

    private void setupUi(final CategoryDetail categoryDetailsModel) {
        tvTitle.setText(categoryDetailsModel.catName);
        // Cleared before adding so a second reply does not append duplicate pages and tabs.
        fragmentList.clear();
        tabLayout.removeAllTabs();
        for (CategoryModel subCategoryDetail : categoryDetailsModel.subCategories) {
            TrcCategoryLv3Fragment fragment = TrcCategoryLv3Fragment.newInstance(subCategoryDetail.catId, subCategoryDetail.lv3Category);
            fragmentList.add(fragment);
        }
        // Matching compares the text form of catId with the sub id argument. For example, with
        // subcategory ids 11, 42 and 57 and sub id "42", the loop stops at i = 1 and the second
        // tab is selected.
        if (!TextUtils.isEmpty(getArguments().getString(KEY_SUB_ID))) {
            for (int i = 0; i < categoryDetailsModel.subCategories.size(); i++) {
                if (String.valueOf(categoryDetailsModel.subCategories.get(i).catId).equals(getArguments().getString(KEY_SUB_ID))) {
                    pageSize = i;
                    break;
                }
            }
        }
        // A fresh adapter is set on every rebuild, so the pager reloads its pages from the new
        // fragmentList.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return categoryDetailsModel.subCategories.get(position).catName;
            }

            @Override
            public int getItemPosition(Object object) {
                return 8;
            }
        });

        // Tabs are created from the adapter's page titles, which is why removeAllTabs ran earlier.
        tabLayout.setupWithViewPager(viewPager);
        setVisiable(R.id.content_view);
        loadingViewController.hide();
        // Selection happens after the tab layout is bound, so the tab strip follows the pager to
        // the chosen page.
        viewPager.setCurrentItem(pageSize);

    }

    /**
     * Without a sub id the match loop is skipped and the first tab is shown.
     */
    public static TrcCategoryLv2Fragment newInstance(String categoryId) {
        TrcCategoryLv2Fragment fragment = new TrcCategoryLv2Fragment();
        Bundle args = new Bundle();
        args.putString(KEY_CATEGORY_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    public static TrcCategoryLv2Fragment newInstance(String mainCatId, String subCatId) {
        TrcCategoryLv2Fragment fragment = new TrcCategoryLv2Fragment();
        Bundle args = new Bundle();
        args.putString(KEY_CATEGORY_ID, mainCatId);
        args.putString(KEY_SUB_ID, subCatId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Wraps a new instance for this category in an intent for the generic fragment host activity.
     */
    public static Intent newIntent(Context context, String categoryId) {
        return FragmentHostActivity.createIntent(context, newInstance(categoryId));
    }

    @Override
    public void onRefresh() {
        loadData();
    }
}
