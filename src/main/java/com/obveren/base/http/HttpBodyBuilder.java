/*
 * Collects key-value pairs in insertion order and serializes them with Gson into an
 * application/json request body. createAlternative and the two-argument create behave like create,
 * of like the two-argument create, and add like put.
 */
package com.obveren.base.http;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 以键值对构建 JSON 请求体
 */
public class HttpBodyBuilder {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Insertion order becomes JSON field order. Putting the same key twice keeps its first
     * position and the last value.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();

    public static HttpBodyBuilder create() {
        return new HttpBodyBuilder();
    }

    public static HttpBodyBuilder createAlternative() {
        return create();
    }

    public static HttpBodyBuilder create(String key, Object value) {
        return create().put(key, value);
    }

    public static HttpBodyBuilder of(String key, Object value) {
        return create(key, value);
    }

    public HttpBodyBuilder put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public HttpBodyBuilder add(String key, Object value) {
        return put(key, value);
    }

    public RequestBody build() {
        // A default Gson leaves out entries whose value is null, so put("k", null) adds no "k"
        // field.
        return RequestBody.create(JSON, new Gson().toJson(params));
    }
}
