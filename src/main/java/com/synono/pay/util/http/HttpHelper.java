/*
 * Sends requests through one shared OkHttpClient built in the static block with 15 second
 * timeouts, a per-host cookie jar, a HeaderConfigInterceptor and, outside mock mode, a
 * LogInterceptor. execute enqueues a call, turns a successful body into the type argument of the
 * callback's class, and posts onSuccess or onFail with a numeric code to the main thread. The
 * cookie jar shares state with other code through the static PayInfo.loanToken, CookieManager's
 * store and UserConfig's token. If creating the main-thread Handler fails, mock mode makes execute
 * return calls without sending them.
 */
package com.synono.pay.util.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.synono.pay.common.PayInfo;
import com.synono.pay.config.Actions;
import com.synono.pay.config.TrpayServerConfig;
import com.synono.pay.config.UserConfig;
import com.obveren.base.account.AppConfig;
import com.obveren.core.eventbus.EventBus;
import com.tencent.smtt.sdk.CookieManager;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.login.LoginStateNotifier;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.android.common.util.Logger;
import com.obveren.core.utils.ToastUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * HTTP请求类.
 */
public class HttpHelper {

    private static OkHttpClient sOkHttpClient;
    private static Handler handler;
    /**
     * Set only by the static block, when creating the main-looper Handler throws; then no
     * LogInterceptor is added and execute never enqueues.
     */
    private static boolean mockApiTest = false;//为true时不真正发起请求

    static {
        try {
            handler = new Handler(Looper.getMainLooper());
        } catch (RuntimeException e) {
            //没有可用的Android环境
            mockApiTest = true;
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(15, TimeUnit.SECONDS);
        builder.writeTimeout(15, TimeUnit.SECONDS);
        // 管理cookie
        builder.cookieJar(new CookieJar() {
            // Keyed by host; each response that sets cookies replaces that host's whole list, so a
            // reply setting only cookie a drops an earlier cookie b.
            Map<String, List<Cookie>> cookieMap = Collections.synchronizedMap(new HashMap<String, List<Cookie>>());

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // A response that sets a loanToken cookie updates the shared loan token.
                for (Cookie cookie : cookies) {
                    if ("loanToken".equals(cookie.name())) {
                        PayInfo.loanToken = cookie.value();
                    }
                }
                cookieMap.put(url.host(), cookies);
            }

            // Runs before every request but only reads CookieManager while PayInfo.loanToken is
            // still null, taking the loanToken cookie of the INSTALLMENT_PURCHASE host; failures
            // are reported, not thrown.
            private void initPayInfoLoadToken() {
                try {
                    if (PayInfo.loanToken == null) {
                        String cookieStr = CookieManager.getInstance().getCookie(Uri.parse(TrpayServerConfig.INSTALLMENT_PURCHASE).getHost());
                        if (cookieStr != null) {
                            HashMap<String, String> cookies = parseCookie(cookieStr);
                            String loanTokenStr = cookies.get("loanToken");
                            if (loanTokenStr != null) {
                                PayInfo.loanToken = loanTokenStr;
                            }
                        }
                    }
                } catch (Exception e) {
                    CrashReporter.report(e);
                }

            }

            // "a=1; b=2" gives {a=1, b=2}; the limit of 2 keeps any '=' inside a value, and a
            // segment without '=' throws, which the caller reports.
            private HashMap<String, String> parseCookie(String cookie) {
                String[] params = cookie.split(";");
                HashMap<String, String> cookies = new HashMap<>(params.length);
                for (String kV : params) {
                    String[] param = kV.split("=", 2);
                    cookies.put(param[0].trim(), param[1].trim());
                }
                return cookies;
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                initPayInfoLoadToken();
                List<Cookie> cookies = cookieMap.get(url.host());
                // A copy, so adding or removing the token cookies never changes the stored
                // per-host list.
                List<Cookie> cookieList = new ArrayList<>(1);
                if (cookies != null) {
                    cookieList.addAll(cookies);
                }
                String token = UserConfig.getToken();
                if (!TextUtils.isEmpty(token)) {
                    Cookie pre = null;
                    for (Cookie cookie : cookieList) {
                        if ("token".equals(cookie.name())) {
                            pre = cookie;
                            break;
                        }
                    }
                    // A stored token cookie is kept only when it matches UserConfig's current
                    // token; otherwise it is swapped for one built from that token, and
                    // remove(null) when none was stored does nothing.
                    if (pre == null || !token.equals(pre.value())) {
                        cookieList.remove(pre);
                        cookieList.add(new Cookie.Builder().domain(url.host()).name("token").value(token).build());
                    }
                }
                // loanToken comes from PayInfo, set by a response cookie or by CookieManager, and
                // is sent to every host.
                if (PayInfo.loanToken != null) {
                    cookieList.add(new Cookie.Builder().domain(url.host()).name("loanToken").value(PayInfo.loanToken).build());
                }
                return cookieList;
            }
        });
        if (!mockApiTest) {
            builder.addInterceptor(new LogInterceptor());
        }
        builder.addInterceptor(new HeaderConfigInterceptor());
        sOkHttpClient = builder.build();
    }

    private static <T> void postSuccessToMainThread(final Callback callback, final T result) {
        // Callback exceptions on the main thread are reported to CrashReporter instead of
        // propagating.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onSuccess(result);
                } catch (Exception e) {
                    CrashReporter.report(e);
                }
            }
        });
    }

    private static void postFailToMainThread(final Callback callback, final int errorCode,
                                             final String errorMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onFail(errorCode, errorMessage);
                } catch (Exception e) {
                    CrashReporter.report(e);
                }
            }
        });
    }

    /**
     * 执行异步网络请求
     *
     * @param request http请求
     * @param callback 回调
     */
    public static <T> Call execute(final Request request, final Callback<T> callback) {
        // The returned Call can be cancelled by the caller; in mock mode it is never enqueued, so
        // no callback fires.
        final Call call = sOkHttpClient.newCall(request);
        if (mockApiTest) {
            return call;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (AppConfig.isTestMode()) {
                    String stackTraceString = Log.getStackTraceString(e);
                    String message = "error" + stackTraceString + " request:" + request.url().toString();
                    Logger.writeFile(message, "HttpError.txt", ApplicationHolder.getApplication());
                    ToastUtil.showToast("code:error request:" + request.url().toString());
                }
                // Cancellation and real network failure are told apart: code 4 with an empty
                // message for cancel, 3 with a network error message otherwise.
                if (call.isCanceled()) {
                    postFailToMainThread(callback, 4, "");
                } else {
                    postFailToMainThread(callback, 3, "网络异常");
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, Response response) throws IOException {
                // Test mode only: non-200 status codes are toasted and appended to HttpError.txt,
                // without affecting the callback.
                if (AppConfig.isTestMode() && response.code() != 200) {
                    ToastUtil.showToast("code:" + response.code() + " request:" + request.url().toString());
                    Logger.writeFile("code:" + response.code() + " request:" + request.url().toString(), "HttpError.txt", ApplicationHolder.getApplication());
                }
                try {
                    if (response.isSuccessful()) {
                        String resultString;
                        try {
                            resultString = response.body().string();
                        } catch (IOException e) {
                            postFailToMainThread(callback, 3, "网络异常");
                            return;
                        }
                        // The result type is read from the callback's class: an anonymous new
                        // Callback<UserInfo>(){...} yields UserInfo. A class with no generic
                        // interface, or whose first interface is not parameterized, throws here
                        // and ends as code 2.
                        ParameterizedType parameterizedType = (ParameterizedType) callback.getClass().getGenericInterfaces()[0];
                        Type type = parameterizedType.getActualTypeArguments()[0];
                        Object result = null;
                        // String callbacks get the raw body; other types are parsed by Gson, and
                        // malformed JSON also ends as code 2.
                        if (type == String.class) {
                            result = resultString;
                        } else {
                            result = new Gson().fromJson(resultString, type);
                        }
                        postSuccessToMainThread(callback, (T) result);
                    } else {

                        // 401 means the token expired: broadcasts Actions.EXIT and a logged-out
                        // state before reading the error body.
                        if (response.code() == 401) {
                            Logger.e("令牌失效");
                            EventBus.getInstance().post(Actions.EXIT);
                            LoginStateNotifier.notifyLoginState(false);
                        }

                        // Any non-success status must carry a body like
                        // {"error":{"code":..,"description":..}}; a missing field throws
                        // JSONException, caught below as code 2.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        jsonObject = jsonObject.getJSONObject("error");
                        int code = jsonObject.getInt("code");
                        String description = jsonObject.getString("description");
                        // A 403 whose error code is 999999 keeps its code but shows a server-busy
                        // message; every code passes through ErrorCodeConverter.convert.
                        if (response.code() == 403 && code == 999999) {
                            description = "服务器忙，请稍后重试";
                        }
                        postFailToMainThread(callback, ErrorCodeConverter.convert(code), description);
                    }
                } catch (Exception e) {
                    Logger.e(e);
                    postFailToMainThread(callback, 2, "服务器忙，请稍后重试");
                } catch (Error e) {
                    Logger.e(e);
                    postFailToMainThread(callback, 2, "服务器忙，请稍后重试");
                }
            }
        });
        return call;
    }

    /**
     * Exposes the same client, so calls made on it share the cookie jar, token injection and
     * interceptors.
     */
    public static OkHttpClient getHttpClient() {
        return sOkHttpClient;
    }
}
