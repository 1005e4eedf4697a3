/*
 * Declares the gesture password requests: a GET that reads the current setting and a form-encoded
 * POST that sends a new value in the pwd field.
 */
package com.torlenex.mall.api.service;

import com.obveren.core.http.DefaultInstance;
import com.torlenex.mall.model.PasswordRequest;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 手势密码相关接口
 */
public interface GesturePasswordService {

    @GET("appCommon/gesturePassword")
    Observable<PasswordRequest> reqGesturePwd();

    @FormUrlEncoded
    @POST("appCommon/gesturePassword/modify")
    Observable<DefaultInstance> reqModifyGesturePwd(@Field("pwd") String pwd);
}
