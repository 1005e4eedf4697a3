package com.synono.pay.service.urihandler;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.synono.pay.module.pay.pandora.PayBox;
import com.synono.pay.module.pay.pandora.PayCallback;
import com.synono.pay.module.pay.pandora.PayResult;
import com.obveren.base.account.UserConfig;
import com.obveren.base.interceptor.LoginInterceptor;
import com.obveren.core.eventbus.EventBus;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterDesc;
import com.torlenex.android.router.annotation.uri.RouterUri;

@RouterInterceptor(LoginInterceptor.class)
@RouterUri("trmall://pay_by_cashier_desk")
@RouterDesc("跳转到收银台进行支付")
public class PayUriHandler {

    public static void start(Router router) {
        Context context = router.getContext();
        Uri data = router.getUri();

        dealDirectly(data, context);

    }


    private static void dealDirectly(@io.reactivex.annotations.NonNull Uri uri, @Nullable Context context) {
        // Without an Activity no payment starts and nothing is posted to the event bus, so
        // listeners waiting on this payId get no result.
        if (context instanceof Activity) {
            String payId = uri.getQueryParameter("payId");
            // Each of the three parameters is null when the URI lacks it, and is passed to
            // PayBox.pay as is.
            String loanPeriods = uri.getQueryParameter("loanPeriods");
            String successUrl = uri.getQueryParameter("successUrl");

            PayBox.init(context, UserConfig.getLoginAcctName(), "YOUR_PAY_APP_KEY", "YOUR_PAY_APP_SECRET",
                    "YOUR_WECHAT_APP_ID", "trmall", UserConfig.getUserToken());
            PayBox.pay((Activity) context, payId, loanPeriods, successUrl, new PayCallback() {
                @Override
                public void onResult(PayResult payResult) {
                    int code = payResult.code;
                    boolean useEcard = payResult.useEcard;
                    // 这些结果码都按支付成功处理
                    if (code == 0 || code == 2 || code == 4 || code == 6 || code == 9 || code == 11) {
                        // The success post carries payId, status 100, a message, and whether an
                        // e-card was used.
                        EventBus.getInstance().post(3,
                                payId,
                                100,
                                "支付成功",
                                useEcard);
                    } else {
                        // Every other code, for example 1 or 3, posts status 101 with useEcard
                        // forced to false.
                        EventBus.getInstance().post(3,
                                payId,
                                101,
                                "支付失败或用户取消",
                                false);
                    }


                }
            });

        } else {
            ToastUtil.show("Context必需是Activity");
        }
    }


}
