/*
 * Each constant holds its code string, and lookups compare strings exactly. An unknown code, a
 * null code or a differently padded code therefore falls back to UNKNOWN_ERROR.
 */
package com.obveren.core.http;

/**
 * 请求结果码：服务器返回的 code 及客户端自身的错误
 */
public enum ServerResultCode {
    OK("200"),
    NO_DATA("204"),
    NEED_LOGIN("401"),
    TIME_OUT("408"),
    SERVER_DOWN("500"),
    IS_BINDED_WECHAT("24"),
    IS_BIND_TRC_ACCOUNT("25"),
    MUST_RESET_LOGIN_PWD("601"),
    NETWORK_ERROR("-1"),
    DATA_PARSE_ERROR("-2"),
    CANCELED_BY_USER("-3"),
    UNKNOWN_ERROR("-4");

    private final String code;

    ServerResultCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * 服务器返回的 code，不认识的为 UNKNOWN_ERROR
     */
    public static ServerResultCode fromCode(String code) {
        for (ServerResultCode value : values()) {
            // value.code is never null, so a null argument simply matches no constant.
            if (value.code.equals(code)) {
                return value;
            }
        }
        return UNKNOWN_ERROR;
    }

    /**
     * RESPONSECODE 格式的返回码，"000000" 为成功
     */
    public static ServerResultCode fromResponseCode(String responseCode) {
        // The six-zero success code is checked first, and any other string goes through fromCode;
        // for example, "401" gives NEED_LOGIN.
        return "000000".equals(responseCode) ? OK : fromCode(responseCode);
    }
}
