/*
 * Holds payment-related constants and starts an authorized payment through MobileSecurePayer. The
 * payer reports back by sending a Message to a Handler created here, and the message payload is
 * parsed as ApiResponse JSON. ResultCallback then receives onSuccess when parsing works, or
 * onError with the raw text when it does not.
 */
package com.torlenex.mall.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.synono.pay.common.MobileSecurePayer;
import com.torlenex.mall.model.ApiResponse;

public class PayUtils {
    public static final String SIGN_RSA = "RSA";
    public static final String SIGN_MD5 = "MD5";
    public static final int MODE_NORMAL = 0;
    public static final int MODE_ONE = 1;
    public static final String TEST_CODE = "101001";
    public static final int MODE_TWO = 2;


    // 安全支付服务地址
    public static final String SECURE_SERVER_URL = "http://yintong.com.cn/secure_server/x.htm";
    // 安全支付服务的包名
    public static final String SECURE_PACKAGE = "com.yintong.secure";

    public static final String SECURE_APK_NAME = "SecurePay.apk";

    // 成功返回码
    public static final String CODE_SUCCESS_ZERO = "0000";
    public static final String CODE_2008 = "2008";
    public static final String CODE_1006 = "1006";

    public static final String STATUS_SUCCESS = "SUCCESS"; // 交易成功
    public static final String STATUS_PROCESSING = "PROCESSING"; // 处理中
    public static final String STATUS_FAILURE = "FAILURE"; // 交易失败
    public static final String STATUS_REFUND = "REFUND"; // 交易退款

    /**
     * Must be called on a thread with a Looper, normally the main thread, because the no-argument
     * Handler binds to it; the callback then runs on that same thread.
     */
    public static void startAuthPay(final Activity activity, String payInfo, final ResultCallback<ApiResponse> callback) {

        MobileSecurePayer msp = new MobileSecurePayer();

        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // msg.what is not checked, so every message sent to this handler is treated as
                    // a result. String.valueOf turns a null obj into "null", which Gson parses to
                    // a null ApiResponse that is passed to onSuccess.
                    String ret = String.valueOf(msg.obj);
                    ApiResponse apiResponse = new Gson().fromJson(ret, ApiResponse.class);
                    callback.onSuccess(apiResponse);
                } catch (JsonSyntaxException e) {
                    // For malformed JSON, the raw message text goes to onError instead.
                    callback.onError(String.valueOf(msg.obj));
                }
            }
        };
        // The Handler built above goes to the payer here, and the result arrives later through it.
        msp.payAuth(payInfo, mHandler, 1, activity, false);

    }
}
