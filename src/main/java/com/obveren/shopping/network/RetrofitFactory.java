/*
 * Builds Retrofit service proxies on the shared HTTP client with the RxJava 2 call adapter, in two
 * overloads that differ only in the response converter and the order of their arguments.
 */
package com.obveren.shopping.network;

import com.obveren.base.http.ApiResponse;
import com.obveren.base.http.HttpClientProvider;
import com.obveren.base.http.SimpleConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * "接口service工厂类"
 */
public class RetrofitFactory {

    /**
     * Base URL comes first, and responses go through ApiResponse's default converter. Each call
     * builds a new Retrofit instance, so callers keep the proxy, as the Api classes do in static
     * fields; Retrofit throws IllegalArgumentException if baseUrl does not end in a slash.
     */
    public static <T> T createService(String baseUrl, Class<T> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .client(HttpClientProvider.getClient())
                .baseUrl(baseUrl)
                .addConverterFactory(ApiResponse.defaultConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }

    /**
     * Class comes first, and responses go through SimpleConverterFactory instead, the only
     * converter installed, so it must handle every return type the service declares.
     */
    public static <T> T createService(Class<T> serviceClass, String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .client(HttpClientProvider.getClient())
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(SimpleConverterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }

}
