/*
 * Builds one OkHttpClient lazily and keeps it in a static field. Its cookie jar ignores server
 * cookies and sends the current user token as a cookie on each request. enableTestMode takes
 * effect only if it is called before the first getClient, because the client is built once.
 */
package com.obveren.base.http;

import android.text.TextUtils;
import android.util.Log;

import com.obveren.base.account.UserConfig;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 创建全局共用的 OkHttpClient：登录后每个请求带上名为 token 的 Cookie；测试模式下打印请求
 */
public class HttpClientFactory {
    /**
     * Built by the first getClient call and returned unchanged afterwards.
     */
    private static OkHttpClient client;
    private static boolean testMode;

    /**
     * Read only when the client is built, so a later call does not add logging.
     */
    public static void enableTestMode() {
        testMode = true;
    }

    /**
     * synchronized so that concurrent first calls build a single client.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder().cookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    // Read for each request, so login and logout apply without rebuilding the
                    // client.
                    String token = UserConfig.getUserToken();
                    if (TextUtils.isEmpty(token)) {
                        return Collections.emptyList();
                    }
                    // The cookie's domain is the host of the request itself, so the token goes to
                    // whatever host is called.
                    return Collections.singletonList(new Cookie.Builder().domain(url.host()).name("token").value(token).build());
                }
            });
            if (testMode) {
                // Logs the method, the URL and the status after the response arrives. A call that
                // throws in proceed is not logged.
                builder.addInterceptor(chain -> {
                    Request request = chain.request();
                    Response response = chain.proceed(request);
                    Log.d("HttpClient", request.method() + " " + request.url() + " -> " + response.code());
                    return response;
                });
            }
            client = builder.build();
        }
        return client;
    }
}
