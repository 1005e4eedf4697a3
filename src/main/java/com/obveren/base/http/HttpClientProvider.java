package com.obveren.base.http;

import com.obveren.core.http.HttpClientHolder;

/**
 * 全局共用的 OkHttpClient，即 HttpClientHolder 中设置的那个
 */
public class HttpClientProvider extends HttpClientHolder {
}
