/*
 * Maps the response envelope with Gson and builds Retrofit converters around it. With a success
 * code, each body is read as ApiResponse of the requested type, checked against that code and
 * unwrapped. Without one, the body is read directly as the type. Request bodies go through Gson's
 * own converter, using the same Gson instance. DefaultInstance marks calls whose data is not
 * needed.
 */
package com.obveren.base.http;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.obveren.core.http.DefaultInstance;
import com.obveren.core.http.HttpErrorException;
import com.obveren.core.http.ServerResultCode;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 服务器返回的数据格式 {code, message, data}，及按此格式解析的 Retrofit 转换器
 */
public class ApiResponse<T> {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public T data;

    /**
     * code 为 "200" 时返回 data，否则抛出 HttpErrorException(code, message)
     */
    public static Converter.Factory defaultConverterFactory() {
        return converterFactory(ServerResultCode.OK.getCode());
    }

    /**
     * @param successCode 表示成功的 code；为空时返回体本身即数据，不含 code/message
     */
    public static Converter.Factory converterFactory(final String successCode) {
        // Each factory holds one Gson instance, shared by its request and response converters.
        return new Converter.Factory() {
            private final Gson gson = new Gson();

            @Override
            public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
                return new Converter<ResponseBody, Object>() {
                    @Override
                    public Object convert(ResponseBody body) throws IOException {
                        try {
                            // Raw mode. DefaultInstance returns the singleton without reading the
                            // body; any other type is parsed from the whole body.
                            if (successCode == null || successCode.isEmpty()) {
                                return type == DefaultInstance.class ? DefaultInstance.INSTANCE : gson.fromJson(body.charStream(), type);
                            }
                            // The requested type becomes the envelope's type argument: List<Foo>
                            // gives ApiResponse<List<Foo>>, so data is parsed as List<Foo>. For
                            // DefaultInstance, data is parsed as Object and then dropped.
                            Type envelopeType = TypeToken.getParameterized(ApiResponse.class,
                                    type == DefaultInstance.class ? Object.class : type).getType();
                            ApiResponse<?> response = gson.fromJson(body.charStream(), envelopeType);
                            // Gson yields null for an empty body. An empty envelope has a null
                            // code, so the check below throws HttpErrorException(null, null)
                            // instead of a NullPointerException.
                            if (response == null) {
                                response = new ApiResponse<>();
                            }
                            // Calling equals on successCode tolerates a null code. For example,
                            // code "500" with message m throws HttpErrorException("500", m).
                            if (!successCode.equals(response.code)) {
                                throw new HttpErrorException(response.code, response.message);
                            }
                            // data can still be null when the code matched.
                            return type == DefaultInstance.class ? DefaultInstance.INSTANCE : response.data;
                        } finally {
                            body.close();
                        }
                    }
                };
            }

            @Override
            public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
                // Request objects are serialized by Gson's standard request converter, using this
                // factory's Gson.
                return GsonConverterFactory.create(gson).requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
            }
        };
    }
}
