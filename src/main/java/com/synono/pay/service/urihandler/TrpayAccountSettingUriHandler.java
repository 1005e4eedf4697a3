package com.synono.pay.service.urihandler;

import android.content.Context;
import android.support.annotation.Nullable;

import com.obveren.base.interceptor.LoginInterceptor;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterArgs;
import com.torlenex.android.router.annotation.uri.RouterDesc;
import com.torlenex.android.router.annotation.uri.RouterUri;

@RouterUri("trmall://trpay_account_setting")
@RouterDesc("rn收银台账户设置页面")
@RouterArgs("参数：无")
@RouterInterceptor(LoginInterceptor.class)
public class TrpayAccountSettingUriHandler {

    /**
     * No query parameters are read; the route always opens RN page 5.
     */
    public static void start(Router router) {
        Context context = router.getContext();
        dealDirectly(context);
    }


    private static void dealDirectly(@Nullable Context context) {
        // The router context is used as given, with no fallback to the top activity.
        Router.from(context)
                .to("trmallrn://host?module=TRPAY&page=5");
    }

}
