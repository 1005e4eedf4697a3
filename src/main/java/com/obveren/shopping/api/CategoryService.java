/*
 * Retrofit declaration of the category endpoints, resolved against the base URL the proxy is built
 * with; each call returns an Observable, and each parameter becomes the query entry named in its
 * annotation.
 */
package com.obveren.shopping.api;

import com.obveren.shopping.model.bean.BrandIndexModel;
import com.obveren.shopping.model.bean.CategoryDetail;
import com.obveren.shopping.model.bean.CategoryListBean;
import com.obveren.shopping.model.bean.RecommendResult;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CategoryService {

    @GET("category/category")
    Observable<CategoryListBean> getCategoryList();

    @GET("category/detail")
    Observable<CategoryDetail> getCategoryDetails(@Query("cat_id") String catId);

    @GET("category/goodsList")
    Observable<RecommendResult> getGoodsList(@Query("cat_id") int catId, @Query("page") int page,
            @Query("page_size") int pageSize);

    @GET("category/brands")
    Observable<BrandIndexModel> getIndexList(@Query("eTag") String ETag);
}
