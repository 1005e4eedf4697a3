/*
 * Starts payments through PayBox and turns its numeric result codes into listener calls. payAlipay
 * passes the order id straight through. payWechat first checks that a required app package is
 * installed. It then splits a query string into the separate fields PayBox expects, and delivers
 * the outcome on the main thread after a short delay.
 */
package com.torlenex.mall.utils.pay;

import android.app.Activity;
import android.net.Uri;

import com.synono.pay.module.pay.pandora.PayBox;
import com.synono.pay.module.pay.pandora.PayCallback;
import com.synono.pay.module.pay.pandora.PayResult;
import com.torlenex.amdroid.tools.AppUtils;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.mall.component.rn.MainThreadUtils;
import com.torlenex.mall.wxapi.WXPayEntryActivity;

public class PayUtils {
    public interface PayListener {
        void onSuccess();

        void onFailure();
    }

    public static void payAlipay(Activity activity, String orderId, PayListener listener) {
        PayBox.payByAlipay(activity, orderId, new PayCallback() {
            @Override
            public void onResult(PayResult payResult) {
                // Only result code 2 calls onSuccess; every other code calls onFailure.
                if (payResult.code == 2) {
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            }
        });
    }

    /**
     * 微信支付，支付参数以 URL 查询串的形式传入
     *
     * @param payParams
     * @param listener
     */
    public static void payWechat(Activity activity, String payParams, final WXPayEntryActivity.PayResultListener listener) {
        // When the package is missing, only a toast is shown and the listener is never called.
        if (AppUtils.isAppInstalled("com.tencent.mm")) {
            // Prefixing a scheme and host lets Uri parse payParams as a query, so each field is
            // read by name. Example: "appid=a&sign=s" gives appid "a" and sign "s"; a missing key
            // yields null.
            Uri uri = Uri.parse("scheme://host?" + payParams);
            PayBox.payByWechat(activity, "YOUR_WECHAT_APP_ID",
                    uri.getQueryParameter("appid"),
                    uri.getQueryParameter("partnerid"),
                    uri.getQueryParameter("prepayid"),
                    uri.getQueryParameter("noncestr"),
                    uri.getQueryParameter("timestamp"),
                    uri.getQueryParameter("package"),
                    uri.getQueryParameter("sign"),
                    new PayCallback() {
                        @Override
                        public void onResult(PayResult payResult) {
                            // Code 0 leads to onSuccess, -2 to neither method, and any other code
                            // to onFailure.
                            final boolean success = payResult.code == 0;
                            // Delivery is delayed 250 ms on the main thread; success is computed
                            // before the delay, so the delay does not change the outcome.
                            MainThreadUtils.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (success) {
                                        listener.onSuccess();
                                    } else if (payResult.code != -2){
                                        listener.onFailure();
                                    }
                                }
                            }, 250);
                        }
                    });
        } else {
            ToastUtil.show("您的设备没有安装微信");
        }
    }

}
