/*
 * Fetches the launch-page splash ad through one LaunchPageService proxy, built at class load
 * against the primary host and reused by every call.
 */
package com.torlenex.mall.api.repository;

import com.obveren.shopping.network.RetrofitFactory;
import com.obveren.shopping.urls.UrlConstants;
import com.torlenex.mall.api.service.LaunchPageService;
import com.torlenex.mall.model.SplashAd;

import io.reactivex.Observable;

public class LaunchPageRepository{

    private static LaunchPageService launchPageService = RetrofitFactory.createService(UrlConstants.primaryHost,LaunchPageService.class);

    public static Observable<SplashAd> getLaunchPage(){
        return launchPageService.launchPage();
    }
}
