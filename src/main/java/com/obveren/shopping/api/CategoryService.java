package com.obveren.shopping.api;

import com.obveren.shopping.model.bean.BrandIndexModel;
import com.obveren.shopping.model.bean.CategoryDetail;
import com.obveren.shopping.model.bean.CategoryListBean;
import com.obveren.shopping.model.bean.RecommendResult;

import io.reactivex.w;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Paths are relative and resolve against the base URL given to RetrofitFactory.
 */
public interface CategoryService {

    @GET("category/category")
    w<CategoryListBean> getCategoryList();

    @GET("category/detail")
    w<CategoryDetail> getCategoryDetails(@Query("cat_id") String catId);

    /**
     * Query keys are cat_id, page and page_size.
     */
    @GET("category/goodsList")
    w<RecommendResult> getGoodsList(@Query("cat_id") int catId, @Query("page") int page,
            @Query("page_size") int pageSize);

    /**
     * The query key is eTag, not the parameter's name.
     */
    @GET("category/brands")
    w<BrandIndexModel> getIndexList(@Query("eTag") String ETag);
}
