/*
 * A single hook that maps a Throwable to an ErrorConvertor.ErrorResult.
 */
package com.obveren.core.http;

/**
 * 自定义错误转换，返回null时交给通用转换
 */
public interface ErrorConverter {
    ErrorConvertor.ErrorResult convert(Throwable throwable);
}
