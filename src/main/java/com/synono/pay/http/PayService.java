/*
 * Retrofit interface used by PayApi. Each path is relative, so the same method reaches a different
 * URL depending on which base the proxy was built with.
 */
package com.synono.pay.http;

import com.synono.pay.model.FingerPrintOpenModel;
import com.synono.pay.model.PwdStatusModel;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface PayService {

    /**
     * Through PayApi.SERVICE this path resolves under PAY_CHECK_OR_VERIFY.
     */
    @GET("check/base/info")
    Observable<PwdStatusModel> passwordCheck();

    /**
     * 开启指纹支付
     */
    @POST("security/fingerprint/open")
    Observable<FingerPrintOpenModel> fingerprintOpen(
            @Body RequestBody requestBody
    );

}
