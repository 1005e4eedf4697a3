/*
 * Declares a single GET for the launch-page splash ad.
 */
package com.torlenex.mall.api.service;

import com.torlenex.mall.model.SplashAd;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface LaunchPageService {

    @GET("index/launchPage")
    Observable<SplashAd> launchPage();
}
