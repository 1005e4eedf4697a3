/*
 * Builds a Retrofit proxy for a service interface against a given base URL, using the shared base
 * client, an RxJava2 call adapter and the base converter.
 */
package com.torlenex.mall.api;

import com.obveren.base.http.BaseConverterProvider;
import com.obveren.base.http.BaseHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ServiceFactory {

    /**
     * Nothing is cached, so each call builds a fresh Retrofit instance.
     */
    public static <T> T createService(final Class<T> clazz, String domain) {
        Retrofit retrofit = new Retrofit.Builder()
                .client(BaseHttpClient.getClient())
                .baseUrl(domain)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(BaseConverterProvider.create())
                .build();
        return retrofit.create(clazz);
    }
}
