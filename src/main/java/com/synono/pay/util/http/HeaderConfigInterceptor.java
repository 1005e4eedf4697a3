/*
 * OkHttp interceptor that stamps each request with the channel fields from PayInfo and the app
 * version. init must run first with a context; until then, or when the package lookup fails,
 * appVersion stays empty and that header is left out.
 */
package com.synono.pay.util.http;

import android.content.Context;
import android.content.pm.PackageManager;

import com.synono.pay.common.PayInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求头：渠道信息（PayInfo）与应用版本
 */
public class HeaderConfigInterceptor implements Interceptor {
    private static String appVersion = "";

    public static void init(Context appContext) {
        try {
            // A null versionName is skipped later by add, just like an empty one.
            appVersion = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            appVersion = "";
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // PayInfo is read on every request, so a later change to it reaches the next call.
        add(builder, "appKey", PayInfo.appKey);
        add(builder, "appId", PayInfo.appId);
        add(builder, "from", PayInfo.from);
        add(builder, "appVersion", appVersion);
        return chain.proceed(builder.build());
    }

    private static void add(Request.Builder builder, String name, String value) {
        if (value != null && !value.isEmpty()) {
            // header() replaces any value of the same name that the request already had.
            builder.header(name, value);
        }
    }
}
