/*
 * An unchecked exception that carries only a message and no cause.
 */
package com.obveren.core.http;

/**
 * 上报请求异常信息用
 */
public class HttpLogInfoException extends RuntimeException {
    public HttpLogInfoException(String message) {
        super(message);
    }
}
