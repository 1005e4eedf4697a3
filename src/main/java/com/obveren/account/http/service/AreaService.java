/*
 * Declares the region endpoint GET region/all; its version argument becomes the etag query
 * parameter.
 */
package com.obveren.account.http.service;

import com.obveren.shopping.model.AreaListModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AreaService {

    @GET("region/all")
    Observable<AreaListModel> getProvinceList(@Query("etag") String version);
}
