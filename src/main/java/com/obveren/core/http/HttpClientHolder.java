/*
 * Holds one OkHttpClient for the whole process; getClient returns null until it is set, and
 * setting it again after a non-null value throws IllegalStateException.
 */
package com.obveren.core.http;

import okhttp3.OkHttpClient;

public class HttpClientHolder {
    private static OkHttpClient client;

    public static OkHttpClient getClient() {
        return client;

    }

    public static void setClient(OkHttpClient client) {
        if (HttpClientHolder.client != null) {
            throw new IllegalStateException("重复设置");
        }
        HttpClientHolder.client = client;
    }
}
