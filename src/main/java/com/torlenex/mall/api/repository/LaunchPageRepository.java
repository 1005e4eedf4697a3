package com.torlenex.mall.api.repository;

import com.obveren.shopping.network.RetrofitFactory;
import com.obveren.shopping.urls.UrlConstants;
import com.torlenex.mall.api.service.LaunchPageService;
import com.torlenex.mall.model.SplashAd;

import io.reactivex.w;

public class LaunchPageRepository{

    private static LaunchPageService launchPageService = RetrofitFactory.createService(UrlConstants.primaryHost,LaunchPageService.class);

    public static w<SplashAd> getLaunchPage(){
        return launchPageService.launchPage();
    }
}
