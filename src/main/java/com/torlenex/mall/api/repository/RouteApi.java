/*
 * Fetches route bundles and a route map from the web base URL. One Retrofit instance, built on
 * first use with a converter keyed by the string 200, backs both calls; each call creates a fresh
 * RouteService proxy from it and fills the tenant and platform path segments itself.
 */
package com.torlenex.mall.api.repository;

import com.google.gson.annotations.SerializedName;
import com.obveren.base.http.ApiResponse;
import com.obveren.core.http.HttpClientHolder;
import com.torlenex.mall.constant.WebConstants;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 路由相关Api
 */
public class RouteApi {

    private static Retrofit retrofit;

    /**
     * Built on the first call and returned unchanged on every later call.
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(HttpClientHolder.getClient())
                    .baseUrl(WebConstants.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ApiResponse.converterFactory("200"))
                    .build();
        }
        return retrofit;
    }

    public static Observable<List<BundleInfo>> getBundles(String version, int status) {
        // With version 3.1 and status 1 the path becomes bundles/3.1-<tenant>-android-1; the
        // platform segment is fixed to android.
        return getRetrofit().create(RouteService.class).getBundles(version, "", "android", status);
    }

    /**
     * Same path layout under route/, parsed as a flat string-to-string map.
     */
    public static Observable<HashMap<String, String>> getRouters(String version, int status) {
        return getRetrofit().create(RouteService.class).getRouters(version, "", "android", status);
    }

    public interface RouteService {
        @GET("bundles/{version}-{tenantAppId}-{platform}-{status}")
        Observable<List<BundleInfo>> getBundles(@Path("version") String version, @Path("tenantAppId") String tenantAppId,
                @Path("platform") String platform, @Path("status") int status);

        @GET("route/{version}-{tenantAppId}-{platform}-{status}")
        Observable<HashMap<String, String>> getRouters(@Path("version") String version, @Path("tenantAppId") String tenantAppId,
                @Path("platform") String platform, @Path("status") int status);
    }


    /**
     * Gson maps the JSON field switch onto enabled, since switch is a Java keyword and cannot be a
     * field name.
     */
    public static class BundleInfo {

        @SerializedName("switch")
        public boolean enabled;

        @SerializedName("name")
        public String name;

        @SerializedName("version")
        public String version;

        @SerializedName("url")
        public String url;

        @SerializedName("status")
        public int status;

    }

}
