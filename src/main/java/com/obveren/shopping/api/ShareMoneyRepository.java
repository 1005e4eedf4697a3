/*
 * Wraps the single share/goodBasicInfo GET: a ShareMoneyApi built at class initialization for the
 * primary host receives the item id as the item_id query parameter.
 */
package com.obveren.shopping.api;

import com.obveren.shopping.network.RetrofitFactory;
import com.obveren.shopping.model.bean.ShareMoneyModel;
import com.obveren.shopping.urls.UrlConstants;

import io.reactivex.Observable;

/**
 * 分享链直购，分享赚钱仓库
 */
public class ShareMoneyRepository {

    public static final ShareMoneyApi shareMoneyApi = RetrofitFactory.createService(UrlConstants.primaryHost, ShareMoneyApi.class);

    public static Observable<ShareMoneyModel> getShareMoneyInfo(String itemId) {
        return shareMoneyApi.getShareMoneytInfo(itemId);
    }
}
