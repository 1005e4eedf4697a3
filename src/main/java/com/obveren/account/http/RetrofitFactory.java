/*
 * Builds Retrofit service proxies that differ only in how bodies are converted; all use
 * HttpClientHolder's client and an RxJava 2 call adapter. Each factory method builds a new
 * Retrofit for the given base URL and returns the proxy for the given interface, which callers
 * keep, as AccountApi does in static fields. The nested Gson factory parses responses straight
 * into the declared type, skips parsing for DefaultInstance, and hands request and string
 * conversion to Retrofit's stock Gson converter.
 */
package com.obveren.account.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.obveren.base.http.ApiConverter;
import com.obveren.base.http.ApiResponse;
import com.obveren.core.http.DefaultInstance;
import com.obveren.core.http.HttpClientHolder;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    /**
     * Converts both directions with ApiConverter; Retrofit rejects a baseUrl whose path does not
     * end in a slash by throwing IllegalArgumentException from baseUrl.
     */
    public static <T> T createBaseService(Class<T> service, String baseUrl) {
        // RxJava2CallAdapterFactory.create() makes calls synchronous, so each request runs on
        // whichever thread subscribes to the returned Observable.
        return new Retrofit.Builder()
                .client(HttpClientHolder.getClient())
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ApiConverter.create())
                .build().create(service);
    }

    /**
     * Same setup as createBaseService, but replies are converted by ApiResponse's default
     * converter factory.
     */
    public static <T> T createDecodedService(Class<T> service, String baseUrl) {
        return new Retrofit.Builder()
                .client(HttpClientHolder.getClient())
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ApiResponse.defaultConverterFactory())
                .build().create(service);
    }

    /**
     * Differs from createDecodedService only in passing "200" to ApiResponse.converterFactory
     * instead of using its default.
     */
    public static <T> T createDecodedService200(Class<T> service, String baseUrl) {
        return new Retrofit.Builder()
                .client(HttpClientHolder.getClient())
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ApiResponse.converterFactory("200"))
                .build().create(service);
    }

    /**
     * Replies are parsed by GsonResponseConverterFactory directly into each method's declared
     * type.
     */
    public static <T> T createGsonService(Class<T> service, String baseUrl) {
        return new Retrofit.Builder()
                .client(HttpClientHolder.getClient())
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new GsonResponseConverterFactory())
                .build().create(service);
    }

    /**
     * responseBodyConverter never returns null, so this factory claims every response type;
     * Retrofit asks converter factories in order and uses the first non-null converter.
     */
    public static class GsonResponseConverterFactory extends Converter.Factory {

        /**
         * Created once per factory instance and used only for request bodies and string values,
         * not for responses.
         */
        GsonConverterFactory delegate = GsonConverterFactory.create();

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            // One converter per service method; the type it parses into is captured from the
            // enclosing call.
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    // The finally closes the body even when reading throws, so a parse failure
                    // still releases the response.
                    try {
                        return readBody(value);
                    } finally {
                        value.close();
                    }
                }

                public Object readBody(ResponseBody body) throws IOException {
                    // DefaultInstance 无需解析响应体
                    if (type == DefaultInstance.class) {
                        return DefaultInstance.INSTANCE;
                    }

                    // A fresh default Gson is made for each response, so nothing configured on
                    // delegate affects response parsing.
                    Gson gson = new Gson();
                    // The call adapter hands over the inner type, so a method returning
                    // Observable<Boolean> gets type Boolean and a body of true reads as
                    // Boolean.TRUE.
                    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
                    // Parse errors thrown here reach the subscriber as the Observable's error,
                    // after the body has been closed.
                    return adapter.read(gson.newJsonReader(body.charStream()));
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
            // Request bodies, such as the HttpBodyBuilder bodies passed with @Body, go through the
            // stock Gson converter unchanged.
            return delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
        }

        @Override
        public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Converts @Query and @Path values to strings via the stock converter's behaviour.
            return delegate.stringConverter(type, annotations, retrofit);
        }
    }

}
