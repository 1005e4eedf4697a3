/*
 * Fixed user-facing messages that error conversion uses as defaults or mapped texts.
 */
package com.obveren.core.http;

public class ErrorMessages {
    public static final String LOGIN_EXPIRED_MESSAGE = "登录状态失效";
    public static final String SERVER_BUSY_MESSAGE = "服务器有点忙，请稍后再试!";
    public static final String NETWORK_ERROR_MESSAGE = "网络异常，请稍后再试!!";
}
