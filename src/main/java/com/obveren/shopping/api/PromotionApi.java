/*
 * Static entry points for promotion data (sale time summaries, item lists, categories, banners and
 * tags); each method forwards to one PromotionService proxy on the primary host and returns its
 * Observable unsubscribed.
 */
package com.obveren.shopping.api;

import com.obveren.shopping.model.bean.BannerInfo;
import com.obveren.shopping.model.bean.CategoryItemModel;
import com.obveren.shopping.model.bean.FlashSaleList;
import com.obveren.shopping.model.bean.FlashSaleSummary;
import com.obveren.shopping.model.bean.ItemListModel;
import com.obveren.shopping.model.bean.LinkEntry;
import com.obveren.shopping.network.RetrofitFactory;
import com.obveren.shopping.urls.UrlConstants;

import java.util.List;

import io.reactivex.Observable;

/**
 * "接口实现入口"
 */
public class PromotionApi {

    public static final PromotionService promotionService = RetrofitFactory
            .createService(UrlConstants.primaryHost, PromotionService.class);

    public static Observable<FlashSaleSummary> fetchSpecialSaleInfo() {
        return promotionService.reqSpecialSaleInfo();
    }

    public static Observable<FlashSaleList> fetchSpecialSaleList(String promotionId, int page,
            int pageSize) {
        // The flash-sale list endpoint takes paging as strings, so page 1 with size 20 goes out as
        // "1" and "20".
        return promotionService.reqSpecialSaleListInfo(promotionId, page + "", pageSize + "");
    }

    public static Observable<ItemListModel> fetchPieceSaleList(int categoryId, int page, int pageSize) {
        // This service method takes ints, so paging passes through without conversion, and its
        // size goes out under the query name pageSize rather than page_size.
        return promotionService.reqPieceSaleListInfo(categoryId, page, pageSize);
    }

    public static Observable<List<CategoryItemModel>> fetchPieceSaleInfo() {
        return promotionService.reqPieceSaleInfo();
    }

    public static Observable<List<BannerInfo>> fetchSpecialSaleBanners() {
        return promotionService.reqSpecialSaleBannerInfo();
    }

    public static Observable<List<BannerInfo>> fetchPieceSaleBanners() {
        return promotionService.reqPieceSaleBannerInfo();
    }

    public static Observable<List<LinkEntry>> fetchZbTagList() {
        return promotionService.reqZbTagList();
    }
}
