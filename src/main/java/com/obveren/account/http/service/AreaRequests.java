/*
 * Fetches the region list through a proxy built once at class load, on the base host with
 * ApiResponse's default converter.
 */
package com.obveren.account.http.service;

import com.obveren.account.http.RetrofitFactory;
import com.obveren.shopping.model.AreaListModel;

import io.reactivex.Observable;

public class AreaRequests {
    private final static AreaService areaService = RetrofitFactory.createDecodedService(AreaService.class, com.obveren.account.constant.ApiUrls.baseUrl);

    public static Observable<AreaListModel> getAreaList(String version) {
        // version is sent as the etag query parameter.
        return areaService.getProvinceList(version);
    }
}
