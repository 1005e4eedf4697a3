package com.torlenex.mall.api.service;

import com.torlenex.mall.model.SplashAd;

import io.reactivex.w;

import retrofit2.http.GET;

public interface LaunchPageService {

    @GET("index/launchPage")
    w<SplashAd> launchPage();
}
