/*
 * Retrofit interface for the e-card account endpoint, resolved against the base URL that
 * FoundsApi.SERVICE is built with.
 */
package com.synono.pay.http;

import com.synono.pay.module.cardbag.model.ecardcenter.EcardListModel;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface FoundsService {

    @GET("card/account/info")
    Observable<EcardListModel> getEcardData();

}
