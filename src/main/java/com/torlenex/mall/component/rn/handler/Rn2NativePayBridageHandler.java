/*
 * Bridges payments for React Native as "TRCPayUtil". payByWechat and payByAlipay hand the raw
 * params string to PayUtils and relay its success or failure to the matching JS callback 250 ms
 * later, reporting any exception from the invoke instead of throwing it. payResult goes the other
 * way: JS sends a payment outcome, which is forwarded to the app's EventBus together with a flag
 * read from the JSON data.
 */
package com.torlenex.mall.component.rn.handler;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.obveren.core.eventbus.EventBus;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.mall.component.rn.DelayedRunner;
import com.torlenex.mall.utils.pay.PayUtils;
import com.torlenex.mall.wxapi.WXPayEntryActivity;

import java.util.Map;

/**
 * Rn2NativePayBridageHandler
 * RN支付接口
 */

public class Rn2NativePayBridageHandler extends ReactContextBaseJavaModule {

    public Rn2NativePayBridageHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TRCPayUtil";
    }

    /**
     * 微信支付
     */
    @ReactMethod
    public void payByWechat(final String params, final Callback successCallback, final Callback errorCallback) {
        // params is passed through to PayUtils untouched; the current activity is used as the
        // launching context.
        PayUtils.payWechat(getCurrentActivity(), params, new WXPayEntryActivity.PayResultListener() {
            @Override
            public void onSuccess() {
                // Only one of the two callbacks fires per payment, since a React Native callback
                // may be invoked once; the 250 ms delay applies to both outcomes.
                DelayedRunner.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            successCallback.invoke();
                        } catch (Exception e) {
                            CrashReporter.report(e);
                        }
                    }
                }, 250);
            }

            @Override
            public void onFailure() {
                DelayedRunner.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            errorCallback.invoke();
                        } catch (Exception e) {
                            CrashReporter.report(e);
                        }
                    }
                }, 250);
            }
        });
    }

    /**
     * 支付宝支付
     */
    @ReactMethod
    public void payByAlipay(final String params, final Callback successCallback, final Callback errorCallback) {
        // Same flow as payByWechat, but through the Alipay listener type.
        PayUtils.payAlipay(getCurrentActivity(), params, new PayUtils.PayListener() {
            @Override
            public void onSuccess() {
                DelayedRunner.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            successCallback.invoke();
                        } catch (Exception e) {
                            CrashReporter.report(e);
                        }
                    }
                }, 250);
            }

            @Override
            public void onFailure() {
                DelayedRunner.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            errorCallback.invoke();
                        } catch (Exception e) {
                            CrashReporter.report(e);
                        }
                    }
                }, 250);
            }
        });
    }

    /**
     * 支付结果通知
     */
    @ReactMethod
    public void payResult(final String event, final int code, final String data) {
        // Defaults to false, so a null data string, or data that fails to parse, still posts with
        // the flag false.
        boolean isUseEcard = false;
        if (data != null) {
            try {
                // The flag is true only when the string form of usedECardPay is exactly "1"; for
                // example {"usedECardPay":"1"} gives true. Non-object JSON, or a null map hitting
                // get, throws and is caught below.
                Map<String, Object> map = new Gson().fromJson(data, Map.class);
                isUseEcard = "1".equals(String.valueOf(map.get("usedECardPay")));
            } catch (Exception e) {
                CrashReporter.report(e);
                isUseEcard = false;
            }
        }
        // Forwards the event name, code and raw data unchanged along with the derived flag.
        EventBus.getInstance().post(3, event, code, data, isUseEcard);
    }
}
