package com.obveren.base.http;

import retrofit2.Converter;

/**
 * 按 {code, message, data} 解析返回体的转换器，同 ApiResponse.defaultConverterFactory()
 */
public class SimpleConverterFactory {
    public static Converter.Factory create() {
        return ApiResponse.defaultConverterFactory();
    }
}
