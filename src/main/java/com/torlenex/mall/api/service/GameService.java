/*
 * Declares the game requests as Retrofit calls: two GETs for the game conditions and the reward
 * list, and a form-encoded POST that submits a result in amount, content and randCode fields.
 */
package com.torlenex.mall.api.service;

import com.torlenex.mall.model.GameStartModel;
import com.torlenex.mall.model.RecordList;
import com.torlenex.mall.model.SignReward;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface GameService {

    @GET("redRain/conditionLevel/get")
    Observable<GameStartModel> reqGetGameInfo();

    @GET("redRain/getPriceList/get")
    Observable<RecordList> reqGetGameRewards();

    @FormUrlEncoded
    @POST("redRain/getPrice/get")
    Observable<SignReward> reqPostResult(@Field("amount") int amount, @Field("content") String content,
            @Field("randCode") String randCode);
}
