/*
 * Checks how ErrorConvertor turns failures into a ServerResultCode and a user-facing message. The
 * failures covered are transport errors, HTTP statuses with or without a JSON error body, and
 * server envelope codes carried by HttpErrorException. The same file pins the string-to-code
 * lookups in ServerResultCode that the conversion relies on.
 */
package com.obveren.core.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/** What the user is shown for each kind of failure. */
@RunWith(RobolectricTestRunner.class)
public class ErrorConvertorTest {

    /**
     * Builds the Retrofit HttpException that a failed call throws, with the given status and a
     * JSON error body, and converts it.
     */
    private static ErrorConvertor.ErrorResult http(int status, String body) {
        return ErrorConvertor.convert(new HttpException(Response.error(status,
                ResponseBody.create(MediaType.parse("application/json"), body))));
    }

    private static void assertResult(ServerResultCode code, String message, ErrorConvertor.ErrorResult result) {
        assertEquals(code, result.code);
        assertEquals(message, result.message);
    }

    @Test
    public void transportAndStatusFailures() {
        assertResult(ServerResultCode.NETWORK_ERROR, ErrorMessages.NETWORK_ERROR_MESSAGE,
                ErrorConvertor.convert(new ConnectException()));
        assertResult(ServerResultCode.SERVER_DOWN, ErrorMessages.SERVER_BUSY_MESSAGE, http(503, ""));
        assertResult(ServerResultCode.NEED_LOGIN, ErrorMessages.LOGIN_EXPIRED_MESSAGE, http(401, ""));
        // A 400 whose nested error object carries code 25 maps to a specific result code, and the
        // description becomes the message.
        assertResult(ServerResultCode.IS_BIND_TRC_ACCOUNT, "该手机号已绑定",
                http(400, "{\"error\":{\"code\":25,\"description\":\"该手机号已绑定\"}}"));
        // An envelope code "400" matches no specific result, so the code is UNKNOWN_ERROR but the
        // server's message is still shown; a 409 with only a message behaves the same.
        assertResult(ServerResultCode.UNKNOWN_ERROR, "参数错误", http(400, "{\"code\":\"400\",\"message\":\"参数错误\"}"));
        assertResult(ServerResultCode.UNKNOWN_ERROR, "库存不足", http(409, "{\"message\":\"库存不足\"}"));
    }

    @Test
    public void serverCodesOfTheEnvelope() {
        assertResult(ServerResultCode.MUST_RESET_LOGIN_PWD, "请重置密码",
                ErrorConvertor.convert(new HttpErrorException("601", "请重置密码")));
        // An unrecognised code with a null message falls back to the server-busy text rather than
        // showing nothing.
        assertResult(ServerResultCode.UNKNOWN_ERROR, ErrorMessages.SERVER_BUSY_MESSAGE,
                ErrorConvertor.convert(new HttpErrorException("9999", null)));
        assertEquals(ServerResultCode.OK, ServerResultCode.fromCode("200"));
        assertEquals(ServerResultCode.UNKNOWN_ERROR, ServerResultCode.fromCode(null));
        // The response-code lookup treats "000000" as success, separately from fromCode, which
        // takes "200".
        assertEquals(ServerResultCode.OK, ServerResultCode.fromResponseCode("000000"));
    }
}
