/*
 * Maps any throwable from a network call to an ErrorResult, which holds a ServerResultCode and a
 * message for the user. Registered converters are tried first, in the order they were added, and
 * the first non-null result is returned unchanged. Otherwise built-in rules handle connection
 * failures, Retrofit HTTP errors (by status code and error body), LogicException and
 * HttpErrorException. An exception thrown during this handling is reported, and the result keeps
 * whatever was set before the failure, starting from the unknown-error default.
 */
package com.obveren.core.http;

import android.util.Log;

import com.google.gson.Gson;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.crash.CrashReporter;
import com.obveren.core.http.mock.ApiResponse;

import io.reactivex.exceptions.OnErrorNotImplementedException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.LinkedList;

import org.json.JSONObject;

import retrofit2.HttpException;

public class ErrorConvertor {
    /**
     * A static list shared by every caller; a converter added later runs only after the earlier
     * ones return null.
     */
    private static LinkedList<ErrorConverter> converters = new LinkedList<>();

    public static void addConverter(ErrorConverter converter) {
        converters.add(converter);
    }

    /**
     * 错误类型转换
     */
    public static ErrorResult convert(Throwable throwable) {
        // These defaults are returned as they are for a throwable that matches no rule below.
        ErrorResult error = new ErrorResult();
        error.code = ServerResultCode.UNKNOWN_ERROR;
        error.message = ErrorMessages.SERVER_BUSY_MESSAGE;
        //先根据自定义的转换器进行转换
        for (ErrorConverter converter : converters) {
            ErrorResult target = converter.convert(throwable);
            if (target != null) {
                return target;
            }
        }
        //通用转换
        try {
            if (isConnectError(throwable)) {
                error.code = ServerResultCode.NETWORK_ERROR;
                error.message = ErrorMessages.NETWORK_ERROR_MESSAGE;
            } else if (throwable instanceof HttpException) {
                HttpException exception = (HttpException) throwable;
                // If the response has no error body, this throws; the catch below reports it and
                // the defaults remain.
                String errorBody = exception.response().errorBody().string();
                int codeResult = exception.code();
                Log.e("errorBody", errorBody);
                Log.e("code", "" + codeResult);
                // Any 5xx status, for example 503, maps to SERVER_DOWN.
                if ((500 <= codeResult) & (600 > codeResult)) {
                    error.code = ServerResultCode.SERVER_DOWN;
                    error.message = ErrorMessages.SERVER_BUSY_MESSAGE;
                } else if (401 == codeResult) {
                    //需要重新登录
                    error.code = ServerResultCode.NEED_LOGIN;
                    error.message = ErrorMessages.LOGIN_EXPIRED_MESSAGE;
                } else {
                    // Parsed for every status other than 5xx and 401; for 400 with no inner error
                    // object, the body is read again as an ApiResponse for its message.
                    ErrorEnvelope envelope = new Gson().fromJson(errorBody, ErrorEnvelope.class);
                    if (400 == codeResult) {
                        if ((envelope != null) && (envelope.getError() != null)) {
                            Integer redirectCode = envelope.getError().getCode();

                            // Only inner codes 24, 25 and 601 change error.code; another inner
                            // code, for example 30, keeps UNKNOWN_ERROR, but its description still
                            // replaces the message.
                            if (Integer.valueOf(24).equals(redirectCode)) {
                                error.code = ServerResultCode.IS_BINDED_WECHAT;
                            }

                            if (Integer.valueOf(25).equals(redirectCode)) {
                                error.code = ServerResultCode.IS_BIND_TRC_ACCOUNT;
                            }
                            if (Integer.valueOf(601).equals(redirectCode)) {
                                error.code = ServerResultCode.MUST_RESET_LOGIN_PWD;
                            }
                            error.message = envelope.getError().getDescription();
                        } else {
                            ApiResponse apiResponse = new Gson().fromJson(errorBody, ApiResponse.class);
                            error.message = apiResponse.message;
                        }
                    } else if (CollectionUtils.isNotEmpty(errorBody)) { //如果有返回内容
                        JSONObject j = new JSONObject(errorBody);
                        String msg = j.getString("message");
                        if (CollectionUtils.isNotEmpty(msg)) {
                            error.message = msg;
                        } else {
                            error.message = envelope.getError().getDescription();
                        }
                    }
                }
            } else if (throwable instanceof LogicException) {  //逻辑异常
                // Returns the result carried by the exception, replacing both defaults.
                error = ((LogicException) throwable).getResult();
            } else if (throwable instanceof HttpErrorException) {
                // The string code is turned into a ServerResultCode by fromCode.
                error.code = ServerResultCode.fromCode(((HttpErrorException) throwable).code);
                error.message = ((HttpErrorException) throwable).msg;
            } else if (throwable instanceof OnErrorNotImplementedException) {//未捕获异常
                error.code = ServerResultCode.UNKNOWN_ERROR;
                error.message = ErrorMessages.SERVER_BUSY_MESSAGE;
            }
        } catch (Throwable e) {
            CrashReporter.report(e);
        }
        return error;
    }

    /**
     * 判断是否是联网异常
     */
    private static boolean isConnectError(Throwable t) {
        // Treats connection refused, unresolved host and socket timeout as network errors.
        return (t instanceof ConnectException)
                || (t instanceof UnknownHostException)
                || (t instanceof SocketTimeoutException);
    }

    /**
     * Mutable holder that convert returns; either field may be null when a converter or an
     * exception supplies it.
     */
    public static class ErrorResult {
        public ServerResultCode code;
        public String message;
    }

    /**
     * Carries a ready-made ErrorResult that convert returns as it is.
     */
    public static class LogicException extends RuntimeException {
        private ErrorResult result;

        public LogicException(ServerResultCode code, String message) {
            result = new ErrorResult();
            result.code = code;
            result.message = message;
        }

        /**
         * The single-argument form always uses UNKNOWN_ERROR as the code.
         */
        public LogicException(String message) {
            result = new ErrorResult();
            result.code = ServerResultCode.UNKNOWN_ERROR;
            result.message = message;
        }



        public ErrorResult getResult() {
            return result;
        }
    }
}
