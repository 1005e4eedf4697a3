/*
 * Entry point for paying. init stores the account token and the channel values. pay opens the H5
 * pay desk when the config switch is on, watches activity lifecycle events to learn when the user
 * comes back, and then asks the server for the result. WeChat pay sends a request through the
 * WeChat SDK and waits for one result event on the event bus. Alipay runs the SDK's pay call on a
 * worker thread and posts the outcome to the main thread. Results reach the caller only through
 * PayCallback.onResult.
 */
package com.synono.pay.module.pay.pandora;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.synono.pay.common.PayInfo;
import com.synono.pay.config.Actions;
import com.synono.pay.config.UserConfig;
import com.synono.pay.http.PayApi;
import com.synono.pay.module.pay.PayBoxConfig;
import com.synono.pay.util.http.Callback;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torlenex.android.router.Router;

/**
 * 支付控制制器
 */

public class PayBox {

    /**
     * Sets the token and the shared static PayInfo values; each call overwrites them and resets
     * useEcard to false.
     */
    public static void init(Context context, String phoneNo, String appKey, String appId, String wxAppId, String from, String token) {
        // 初始化账号
        UserConfig.init(context);
        UserConfig.setToken(token);
        // 初始化渠道号
        PayInfo.phoneNo = phoneNo;
        PayInfo.appId = appId;
        PayInfo.wxAppId = wxAppId;
        PayInfo.from = from;
        PayInfo.appKey = appKey;
        PayInfo.useEcard = false;
    }


    public static void pay(final Activity activity,String payId, String periods,
                           PayCallback payCallback) {
        // Delegates with no success URL.
        pay(activity, payId, periods, null, payCallback);
    }


    /**
     * 支付入口
     *
     * @param activity
     * @param payId
     * @param periods
     * @param callUrl
     * @param payCallback
     */

    public static void pay(Activity activity, String payId, String periods, String callUrl,
                           PayCallback payCallback) {
        // If the H5 pay desk is off or no config has loaded yet, the call fails at once with FAIL
        // and opens nothing.
        if (!PayBoxConfig.useH5PayDesk()) {
            payCallback.onResult(new PayResult(ResultCode.FAIL, "支付失败"));
            return;
        }
        // Registered before the desk opens, so it sees this activity pause when the desk covers
        // it.
        activity.getApplication().registerActivityLifecycleCallbacks(new PayDeskWatcher(activity, payId, payCallback));
        // The pay desk URL encodes callUrl, which must not be null.
        Router.from(activity).open(PayBoxConfig.getH5PayDeskUrl(payId, periods, callUrl == null ? "" : callUrl));
    }

    /**
     * Waits until the paying screen shows again after the H5 pay desk, then asks the pay server how
     * that payment ended (the pay desk records it there) and hands the result on.
     */
    private static class PayDeskWatcher implements Application.ActivityLifecycleCallbacks {
        private final Activity activity;
        private final String payId;
        private final PayCallback payCallback;
        /**
         * Becomes true on the paying activity's first pause and stays true, since |= only adds; a
         * resume without an earlier pause therefore starts no query.
         */
        private boolean left;

        PayDeskWatcher(Activity activity, String payId, PayCallback payCallback) {
            this.activity = activity;
            this.payId = payId;
            this.payCallback = payCallback;
        }

        @Override
        public void onActivityPaused(Activity a) {
            left |= a == activity;
        }

        @Override
        public void onActivityResumed(Activity a) {
            // Resumes of other activities, and any resume before the pause, are ignored.
            if (a != activity || !left) {
                return;
            }
            // Unregistering before the query keeps a later resume from starting a second query for
            // the same payment.
            a.getApplication().unregisterActivityLifecycleCallbacks(this);
            PayApi.requestPayResult(payId, new Callback<PayResult>() {
                @Override
                public void onSuccess(PayResult result) {
                    payCallback.onResult(result);
                }

                @Override
                public void onFail(int errCode, String des) {
                    // Network or server failures become a FAIL result that carries the server's
                    // description.
                    payCallback.onResult(new PayResult(ResultCode.FAIL, des));
                }
            });
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            // If the paying activity is destroyed before it resumes, the watcher is dropped and no
            // result is reported.
            if (a == activity) {
                a.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }

        /**
         * The remaining lifecycle events play no part in the wait.
         */
        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }
    }

    /**
     * 微信支付
     */
    public static void payByWechat(Activity context, String wxAppId, String appId, String partnerId,
                                   String prepayId, String nonceStr, String timeStamp, String packageValue,
                                   String sign, final PayCallback wechatCallback) {

        // Copies the caller's values into the WeChat request unchanged.
        PayReq payReq = new PayReq();
        payReq.appId = appId;
        payReq.partnerId = partnerId;
        payReq.prepayId = prepayId;
        payReq.nonceStr = nonceStr;
        payReq.timeStamp = timeStamp;
        payReq.packageValue = packageValue;
        payReq.sign = sign;

        // The API object is created with wxAppId, while the request carries appId; both come from
        // the caller.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        // When sendReq returns false, FAIL is reported right away and no listener is registered.
        if (!msgApi.sendReq(payReq)) {
            wechatCallback.onResult(new PayResult(ResultCode.FAIL, "支付失败"));
            return;
        }

        // 订阅微信支付结果
        EventBus.getInstance().register(new Object() {
            @Action(value = Actions.WECHAT_RESPONSE)
            public void onWechatResponse(PayResult result) {
                // The listener removes itself on the first Actions.WECHAT_RESPONSE event, so each call gets
                // one result; it stays registered until that event arrives.
                EventBus.getInstance().unregister(this);
                wechatCallback.onResult(result);
            }
        });

    }

    /**
     * 付款页进入钱包中心
     *
     * @param activity
     */
    public static void toWalletCenter(Activity activity) {
        // Does exactly what toEcard does.
        toEcard(activity);
    }

    /**
     * 小泰e卡
     */
    public static void toEcard(Activity activity) {
        // Does nothing when the H5 card list switch is off or no config has loaded.
        if (PayBoxConfig.useH5EcardList()) {
            Router.from(activity).open(PayBoxConfig.getH5EcardListUrl());
        }
    }


    /**
     * 支付宝支付
     *
     * @param activity     context
     * @param orderInfo    令牌
     * @param payCallback callback
     */
    public static void payByAlipay(final Activity activity, final String orderInfo, final PayCallback payCallback) {

        // PayTask.pay blocks until Alipay finishes, so it runs on a new thread instead of the
        // caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                //调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);
                // Starts as ALIPAY_PAY_FAIL; only the text resultStatus={9000} turns it into
                // success.
                PayResult tmpResult = new PayResult(ResultCode.ALIPAY_PAY_FAIL, "支付失败");
                // Matches against the raw result string; for example "resultStatus={9000};..."
                // yields ALIPAY_PAY_SUCCESS.
                if (result.contains("resultStatus={9000}")) {
                    tmpResult = new PayResult(ResultCode.ALIPAY_PAY_SUCCESS, "支付成功");
                } else if (result.contains("8000")){
                    tmpResult = new PayResult(ResultCode.ALIPAY_PAY_FAIL, "支付结果确认中");
                }

                final PayResult result1 = tmpResult;
                // Posting to the main looper makes the callback run on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        payCallback.onResult(result1);
                    }
                });
            }
        }).start();

    }
}
