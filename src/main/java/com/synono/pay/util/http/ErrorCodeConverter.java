package com.synono.pay.util.http;

/**
 * 服务端错误码转为回调的错误码
 */
public class ErrorCodeConverter {

    /**
     * The server's own codes reach the callback as they are.
     */
    public static int convert(int serverErrorCode) {
        return serverErrorCode;
    }
}
