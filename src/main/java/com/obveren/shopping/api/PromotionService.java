/*
 * Retrofit declaration of the promotion endpoints under promotion/: five take no arguments and
 * return a summary or a list, and two take a promotion or category id with paging.
 */
package com.obveren.shopping.api;

import com.obveren.shopping.model.bean.BannerInfo;
import com.obveren.shopping.model.bean.CategoryItemModel;
import com.obveren.shopping.model.bean.FlashSaleList;
import com.obveren.shopping.model.bean.FlashSaleSummary;
import com.obveren.shopping.model.bean.ItemListModel;
import com.obveren.shopping.model.bean.LinkEntry;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * "接口集合"
 */
public interface PromotionService {

    @GET("promotion/getFlashSaleTime")
    Observable<FlashSaleSummary> reqSpecialSaleInfo();

    /**
     * Paging goes out as the String queries page and page_size.
     */
    @GET("promotion/getFlashSaleItem")
    Observable<FlashSaleList> reqSpecialSaleListInfo(@Query("promotion_id") String promotionId,
            @Query("page") String page, @Query("page_size") String pageSize);

    /**
     * The query names here are category_id, page and the camel-case pageSize, all carrying ints.
     */
    @GET("promotion/getGroupBuyItem")
    Observable<ItemListModel> reqPieceSaleListInfo(@Query("category_id") int category_id,
            @Query("page") int page, @Query("pageSize") int pageSize);

    @GET("promotion/category")
    Observable<List<CategoryItemModel>> reqPieceSaleInfo();

    @GET("promotion/getFlashSaleBanner")
    Observable<List<BannerInfo>> reqSpecialSaleBannerInfo();

    @GET("promotion/getGroupBanner")
    Observable<List<BannerInfo>> reqPieceSaleBannerInfo();

    @GET("promotion/getTagList")
    Observable<List<LinkEntry>> reqZbTagList();
}
