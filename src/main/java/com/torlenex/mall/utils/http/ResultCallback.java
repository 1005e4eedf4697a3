/*
 * Retrofit callback that forwards each outcome to the HttpCallback methods on the main thread
 * through HttpClient's handler. Non-2xx responses and failures are turned into a code and message
 * by ErrorConvertor. Each is also reported to CrashReporter, with request details when available.
 * Subclasses implement only onSuccess and onFailure(code, message).
 */
package com.torlenex.mall.utils.http;

import com.obveren.core.http.ErrorConvertor;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpErrorException;
import com.obveren.core.http.HttpLogInfoException;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.android.common.crash.CrashReporter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.adapter.rxjava2.HttpException;

public abstract class ResultCallback<T> implements HttpCallback<T>, Callback<T> {
    @Override
    public abstract void onFailure(ServerResultCode resultCode, String message);

    @Override
    public abstract void onSuccess(T data);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {// 2xx
            // A 2xx response with no body passes null data to onSuccess.
            HttpClient.postSuccess(this, response.body());
        } else {
            ErrorConvertor.ErrorResult result = ErrorConvertor.convert(new HttpException(response));
            HttpClient.postError(this, result.code, result.message);
            // Logged as a plain RuntimeException, so logError takes its generic branch with the
            // response text as the message.
            logError(new RuntimeException(response.toString()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (!call.isCanceled()) {
            ErrorConvertor.ErrorResult result = ErrorConvertor.convert(t);
            HttpClient.postError(this, result.code, result.message);
        } else {
            // A cancelled call still reaches onFailure, with CANCELED_BY_USER and a null message;
            // the error is logged either way.
            HttpClient.postError(this, ServerResultCode.CANCELED_BY_USER, null);
        }
        logError(t);
    }

    /**
     * A retrofit2.HttpException is filed as HttpErrorException with its status code, raw request,
     * headers and response. Anything else is filed as HttpLogInfoException with its message. An
     * exception while building the text is reported on its own.
     */
    private static void logError(@io.reactivex.annotations.NonNull Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        sb.append("请求异常：").append(throwable.getClass().getName()).append('\n');
        try {
            if (throwable instanceof retrofit2.HttpException) {
                retrofit2.HttpException httpException = (retrofit2.HttpException) throwable;
                sb.append("Request:").append(httpException.response().raw().request().toString()).append('\n')
                        .append("Headers:").append(httpException.response().raw().headers().toString()).append('\n')
                        .append("Response:").append(httpException.response().toString()).append('\n');
                CrashReporter.report(new HttpErrorException(httpException.code() + "", sb.toString()));
            } else {
                sb.append(throwable.getMessage());
                CrashReporter.report(new HttpLogInfoException(sb.toString()));
            }
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }
}
