package com.obveren.core.http;

import com.torlenex.amdroid.tools.CollectionUtils;

/**
 * Runtime exception that carries a string code and message, which ErrorConvertor turns into an
 * ErrorResult. A code that fails isNotEmpty is replaced by the string form of UNKNOWN_ERROR, and
 * such a message is replaced by the server-busy text, so both fields are always non-null after
 * construction.
 */
public class HttpErrorException extends RuntimeException {

    public String code;
    public String msg;

    public HttpErrorException(String code, String msg) {
        if (CollectionUtils.isNotEmpty(code)) {
            this.code = code;
        } else {
            this.code = ServerResultCode.UNKNOWN_ERROR + "";
        }
        if (CollectionUtils.isNotEmpty(msg)) {
            this.msg = msg;
        } else {
            this.msg = ErrorMessages.SERVER_BUSY_MESSAGE;
        }

    }


}
