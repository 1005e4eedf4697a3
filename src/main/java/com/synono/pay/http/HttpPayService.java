/*
 * Builds a Retrofit service for a given base URL on the shared OkHttp client, decoding bodies with
 * Gson and returning RxJava 2 types. PayApi uses it for both of its service instances.
 */
package com.synono.pay.http;

import com.obveren.base.http.HttpClientProvider;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpPayService {

    public static <T> T getRetrofitService(String baseUrl, Class<T> serviceClass) {
        return new Retrofit.Builder()
                .client(HttpClientProvider.getClient())
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(serviceClass);
    }
}
