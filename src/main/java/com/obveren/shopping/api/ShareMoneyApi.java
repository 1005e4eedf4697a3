package com.obveren.shopping.api;

import com.obveren.shopping.model.bean.ShareMoneyModel;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 分享链直购，分享赚钱接口
 */
public interface ShareMoneyApi {

    /**
     * 异业合作--新增商品基本信息
     * get
     */

    @GET("share/goodBasicInfo")
    Observable<ShareMoneyModel> getShareMoneytInfo(@Query("item_id") String item_id);

}
