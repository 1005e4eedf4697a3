/*
 * Static entry points for category data: each method forwards its arguments unchanged to one
 * shared CategoryService proxy built on the primary host and returns the Observable without
 * subscribing, so no request goes out until the caller subscribes.
 */
package com.obveren.shopping.api;

import com.obveren.shopping.model.bean.BrandIndexModel;
import com.obveren.shopping.model.bean.CategoryDetail;
import com.obveren.shopping.model.bean.CategoryListBean;
import com.obveren.shopping.model.bean.RecommendResult;
import com.obveren.shopping.network.RetrofitFactory;
import com.obveren.shopping.urls.UrlConstants;

import io.reactivex.Observable;

/**
 * "接口实现入口"
 */
public class CategoryApi {

    /**
     * Built once when the class loads, and shared by every fetch method below.
     */
    public static final CategoryService categoryService = RetrofitFactory.createService(UrlConstants.primaryHost, CategoryService.class);

    public static Observable<CategoryListBean> fetchCategoryList() {
        return categoryService.getCategoryList();
    }

    public static Observable<CategoryDetail> fetchCategoryDetails(String catId) {
        return categoryService.getCategoryDetails(catId);
    }

    public static Observable<RecommendResult> fetchGoodsList(int catId, int page, int pageSize) {
        return categoryService.getGoodsList(catId, page, pageSize);
    }

    public static Observable<BrandIndexModel> fetchIndexList() {
        // The eTag query is always sent as an empty string; callers cannot supply one.
        return categoryService.getIndexList("" );
    }
}
