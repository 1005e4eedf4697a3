/*
 * Wraps OkHttp to send GET, POST, PUT and DELETE requests, parse the JSON reply into a code, data
 * and message, and deliver the outcome to an HttpCallback on the main thread through mainHandler.
 * Single requests run enqueueCall, then the OkHttp callback, parseResponse, dispatchResult, and
 * finally postSuccess or postError. executeBatch runs several calls in sequence on its own thread
 * and reports once. The shared static client is set only by getClient, so getClient must run
 * before any request is built. Static helpers also build Retrofit service proxies.
 */
package com.torlenex.mall.utils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.obveren.base.http.HttpClientFactory;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpClientHolder;
import com.obveren.core.http.HttpErrorException;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.SafeRunnable;
import com.torlenex.amdroid.tools.NetworkUtils;
import com.torlenex.android.common.crash.CrashReporter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Collection;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 封装的Http Client
 */
public class HttpClient {

    /**
     * Shared by every instance; it stays null until getClient runs, and buildCall dereferences it.
     */
    private static OkHttpClient client;
    private static HttpClient cachedInstance;
    private static HttpClient instance;

    /**
     * Runs all success and error callbacks on the main looper; dispatchMessage catches any
     * Throwable a callback throws and reports it instead of letting it escape the looper.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Throwable t) {
                CrashReporter.report(t);
            }
        }
    };

    /**
     * Lazy setup keyed on instance: the first call creates instance and fetches the factory
     * client, and later calls return the same client. Not synchronized.
     */
    public static OkHttpClient getClient() {
        if (instance == null) {
            instance = new HttpClient();
            client = HttpClientFactory.getClient();
        }
        return client;
    }

    /*****************************************
     *
     * 支持多个请求批量执行的逻辑
     *
     *****************************************/

    public <T> void executeBatch(final Collection<RequestEntry<T>> requests,
                                 final HttpCallback<Boolean> callback) {

        // Runs on a new thread because execute() blocks. All calls are built first, then executed
        // one at a time in iteration order. The first transport error, unparsable body or non-OK
        // code throws and skips the remaining calls; then only the batch callback hears of it, and
        // no entry callback is called.
        new Thread(new SafeRunnable() {
            @Override
            public void execute() {
                // build all calls
                try {
                    for (RequestEntry<T> entry : requests) {
                        entry.call = buildCall(entry.url, entry.body, entry.type);
                    }
                    // execute and parse all responses
                    for (RequestEntry<T> entry : requests) {
                        Response response = entry.call.execute();
                        // parseResponse reads the target type from entry.callback, so a null
                        // callback makes parsing return null, which fails the whole batch.
                        ApiResult<T> result = parseResponse(response.body().string(), entry.callback);
                        if (result != null && result.code == ServerResultCode.OK) {
                            entry.result = result.data;
                        } else {
                            // A bare exception only jumps to the outer catch, which reports the
                            // batch as failed.
                            throw new Exception();
                        }
                    }
                    // execute all callbacks
                    mainHandler.post(new SafeRunnable() {
                        @Override
                        public void execute() {
                            try {
                                for (RequestEntry<T> entry : requests) {
                                    if (entry.callback != null) {
                                        entry.callback.onSuccess(entry.result);
                                    }
                                }
                                callback.onSuccess(true);
                            } catch (Exception e) {
                                CrashReporter.report(e);
                                callback.onFailure(ServerResultCode.DATA_PARSE_ERROR, "服务器有点忙，请稍后再试!");
                            }
                        }
                    });
                } catch (Exception e) {
                    // Every failure before posting, including a non-OK server code, is reported as
                    // TIME_OUT.
                    postError(callback, ServerResultCode.TIME_OUT, "网络异常，请稍后再试!!");
                    CrashReporter.report(e);
                }
            }
        }).start();
    }

    /********************************************
     *
     * URI GET请求的逻辑
     *
     ********************************************/

    public <T> Call get(String url, HttpCallback<T> callback) {
        return getWithParams(url, null, callback);
    }

    public <T> Call getWithParams(String url, Map<String, Object> params, HttpCallback<T> callback) {
        // Pairs with null values are skipped, values are appended via toString without encoding,
        // and a trailing '&' stays. Example: "/a" with {id=5, q=null} becomes "/a?id=5&".
        if (params != null && !params.isEmpty()) {
            url += "?";
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    url += entry.getKey() + "=" + entry.getValue() + "&";
                }
            }
        }
        // Returns the OkHttp Call so the caller can cancel it, or null when nothing was sent.
        return enqueueCall(url, null, RequestType.GET, callback);
    }

    /**********************************************
     *
     * URI POST/PUT/DELETE请求的逻辑
     *
     **********************************************/

    public <T> Call post(String url, RequestBody body, HttpCallback<T> callback) {
        return enqueueCall(url, body, RequestType.POST, callback);
    }

    public <T> Call put(String url, RequestBody body, HttpCallback<T> callback) {
        return enqueueCall(url, body, RequestType.PUT, callback);
    }

    public <T> Call delete(String url, HttpCallback<T> callback) {
        return enqueueCall(url, null, RequestType.DELETE, callback);
    }

    /**********************************************
     *
     * 逻辑实现
     *
     **********************************************/

    private Call buildCall(String url, RequestBody body, RequestType type) {
        // POST and PUT hand body straight to the builder; GET and DELETE ignore it.
        Request.Builder builder = new Request.Builder().url(url);
        switch (type) {
            case GET:
                builder.get();
                break;
            case POST:
                builder.post(body);
                break;
            case PUT:
                builder.put(body);
                break;
            case DELETE:
                builder.delete();
                break;
        }
        // Uses the static client, so getClient must have been called before this.
        return client.newCall(builder.build());
    }

    private <T> Call enqueueCall(String url, RequestBody body, RequestType type, final HttpCallback<T> callback) {
        // Stays null when offline or when building fails, so the public request methods can return
        // null.
        Call call = null;
        try {
            // Connectivity is checked before building; offline yields NETWORK_ERROR and no request
            // is made.
            if (NetworkUtils.isConnected()) {
                call = buildCall(url, body, type);
                final Call requestCall = call;

                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // OkHttp still calls back after a cancel; this check drops the result so a
                        // cancelled request reports nothing to the callback.
                        if (!requestCall.isCanceled()) {
                            // Timeouts and refused connections map to TIME_OUT; every other I/O
                            // error maps to SERVER_DOWN.
                            if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
                                postError(callback, ServerResultCode.TIME_OUT, "连接超时");
                            } else {
                                postError(callback, ServerResultCode.SERVER_DOWN, "服务器有点忙，请稍后再试");
                            }
                        }
                    }

                    @Override
                    public void onResponse(final Call call, final Response response) throws IOException {
                        if (!requestCall.isCanceled()) {
                            if (response.isSuccessful()) {
                                // The body string can be read only once, so it is read here and
                                // passed on.
                                final String body = response.body().string();
                                ApiResult<T> result = parseResponse(body, callback);
                                if (result == null) {
                                    postError(callback, ServerResultCode.UNKNOWN_ERROR, "服务器有点忙，请稍后再试!");
                                } else {
                                    dispatchResult(result, callback);
                                }
                            } else {
                                // A 401 becomes NEED_LOGIN without reading the body;
                                // CallbackRunnables then also signals a logged-out state.
                                if (response.code() == 401) {
                                    postError(callback, ServerResultCode.NEED_LOGIN, "登录状态失效,请重新登录");
                                } else if (response.code() == 400) {
                                    final String body = response.body().string();
                                    ApiResult<T> result = parseResponse(body, callback);
                                    if (result != null) {
                                        dispatchResult(result, callback);
                                    } else {
                                        postError(callback, ServerResultCode.UNKNOWN_ERROR, "服务器有点忙，请稍后再试!");
                                    }
                                } else {
                                    postError(callback, ServerResultCode.UNKNOWN_ERROR, "服务器有点忙，请稍后再试!");
                                }
                            }
                        }

                        // Runs even for cancelled calls, so every response with status 400 or
                        // above is reported.
                        if (response.code() >= 400) {
                            CrashReporter.report(new HttpErrorException(response.code() + "", "请求失败：" + response.toString()));
                        }
                        // Closes the response on every path, cancelled ones included.
                        response.close();
                    }
                });
            } else {
                postError(callback, ServerResultCode.NETWORK_ERROR, "请检查网络连接");
            }
        } catch (Exception e) {
            // Catches failures while building or enqueuing, such as a malformed URL, and reports
            // UNKNOWN_ERROR; code inside the asynchronous callbacks is not covered by this catch.
            postError(callback, ServerResultCode.UNKNOWN_ERROR, "服务器有点忙，请稍后再试");
        }

        return call;
    }

    private <T> void dispatchResult(ApiResult<T> result, HttpCallback<T> callback) {
        // Only OK counts as success; any other code reaches onFailure with the server message,
        // which is null if the reply had none.
        switch (result.code) {
            case OK:
                postSuccess(callback, result.data);
                break;
            default:
                postError(callback, result.code, result.message);
                break;
        }
    }

    public static void postError(HttpCallback callback, ServerResultCode resultCode, String message) {
        // Goes through CallbackRunnables so a NEED_LOGIN code also triggers the login-state
        // notification.
        mainHandler.post(CallbackRunnables.createTask(resultCode, message, callback));
    }

    private <T> ApiResult<T> parseResponse(String body, HttpCallback<T> callback) {
        try {
            JSONObject resp = new JSONObject(body);
            ApiResult<T> result = new ApiResult<>();
            // The target type is the first type argument of the first interface the callback's own
            // class declares. Example: an anonymous new HttpCallback<User>() yields User. A class
            // without such a parameterized interface throws here, and the outer catch makes the
            // method return null.
            Type returnType = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
            // Two reply layouts are accepted, and the upper-case one wins if both keys exist. A
            // reply with neither key still returns a result, with code UNKNOWN_ERROR.
            boolean b2oFormat = resp.has("RESPONSECODE");
            boolean normalFormat = resp.has("code");
            if (!b2oFormat && !normalFormat) {
                result.code = ServerResultCode.UNKNOWN_ERROR;
                result.message = "服务器有点忙，请稍后再试!";
            } else {
                if (b2oFormat) {
                    result.code = ServerResultCode.fromResponseCode(resp.getString("RESPONSECODE"));
                    try {
                        if (resp.has("OUTPUT")) {
                            String data = resp.getString("OUTPUT");
                            // A String target gets the raw OUTPUT text; other types are parsed
                            // from it with Gson. A parse failure is reported and leaves data null,
                            // but the result with its code is still returned.
                            result.data = returnType != String.class ? new Gson().fromJson(data, returnType) : (T) data;
                        }
                    } catch (Exception e) {
                        CrashReporter.report(e);
                    }
                    try {
                        if (resp.has("RESPONSECONTENT")) {
                            result.message = resp.getString("RESPONSECONTENT");
                        }
                    } catch (Exception e) {
                        CrashReporter.report(e);
                    }
                } else {
                    // Example: {"code":c,"data":{"id":1},"message":"ok"} gives the code from
                    // fromCode, data parsed into T from the text {"id":1}, and message "ok".
                    result.code = ServerResultCode.fromCode(resp.getString("code"));
                    try {
                        if (resp.has("data")) {
                            String data = resp.getString("data");
                            result.data = returnType != String.class ? new Gson().fromJson(data, returnType) : (T) data;
                        }
                    } catch (Exception e) {
                        CrashReporter.report(e);
                    }
                    try {
                        if (resp.has("message")) {
                            result.message = resp.getString("message");
                        }
                    } catch (JSONException e) {
                        CrashReporter.report(e);
                    }
                }
            }
            return result;
        } catch (Exception e) {
            // A body that is not a JSON object, or a failed type lookup, ends here; the null
            // return becomes UNKNOWN_ERROR for single requests and fails a batch.
            CrashReporter.report(e);
        }

        return null;
    }

    /**
     * Package-visible, so ResultCallback delivers Retrofit results through the same main-thread
     * handler.
     */
    static <T> void postSuccess(final HttpCallback<T> callback, final T data) {
        mainHandler.post(new SafeRunnable() {
            @Override
            public void execute() {
                callback.onSuccess(data);
            }
        });
    }

    /**
     * Holds one parsed reply; data stays null when it is absent or unparsable.
     */
    private class ApiResult<T> {
        ServerResultCode code;
        T data;
        String message;
    }

    /********************************
     * 创建retrofit实例的方法
     *******************************/
    public static <T> T create(String baseURL, Class<T> tClass) {
        // Each call builds a new Retrofit over the factory client with only a Gson converter; no
        // call adapter is added, so service methods are limited to Retrofit's built-in return
        // types.
        Retrofit retrofit = new Retrofit.Builder().client(HttpClientFactory.getClient()).baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create()).build();
        return retrofit.create(tClass);
    }

    public static <T> T createWithCallAdapter(String baseURL, Class<T> tClass) {
        // Same as create, but adds the RxJava2 adapter so service methods may return Rx types.
        Retrofit retrofit = new Retrofit.Builder().client(HttpClientFactory.getClient()).baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        return retrofit.create(tClass);
    }

    public static <T> T createRx(final Class<T> service, final String baseUrl) {
        // Uses the client stored in HttpClientHolder, which HttpSetup.init sets, and takes the
        // service class before the base URL, unlike the two methods above.
        Retrofit retrofit = new Retrofit.Builder().client(HttpClientHolder.getClient()).baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build();
        return retrofit.create(service);
    }
}
