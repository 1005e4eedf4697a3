/*
 * Times the rest of the chain around proceed and writes one debug line for each answered request.
 */
package com.synono.pay.util.http;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求日志：方法、地址、状态码与耗时
 */
public class LogInterceptor implements Interceptor {
    private static final String TAG = "PayHttp";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        // An IOException from proceed passes on unlogged, so a failed call leaves no line.
        Response response = chain.proceed(request);
        Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code()
                + " (" + (System.currentTimeMillis() - start) + "ms)");
        return response;
    }
}
