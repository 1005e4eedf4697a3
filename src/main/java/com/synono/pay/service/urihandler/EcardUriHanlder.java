package com.synono.pay.service.urihandler;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.synono.pay.module.pay.pandora.PayBox;
import com.obveren.base.account.UserConfig;
import com.obveren.base.interceptor.LoginInterceptor;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterDesc;
import com.torlenex.android.router.annotation.uri.RouterUri;

/**
 * 中转E卡页面
 * trmall://my_ecard
 */
@RouterInterceptor(LoginInterceptor.class)
@RouterUri("trmall://my_ecard")
@RouterDesc("中转E卡页面")
public class EcardUriHanlder {

    public static void start(Router router) {
        Context context = router.getContext();
        router.getUri();

        dealDirectly(context);
    }

    private static void dealDirectly(@Nullable Context context) {
        try {
            PayBox.init(context, UserConfig.getLoginAcctName(), "YOUR_PAY_APP_KEY", "YOUR_PAY_APP_SECRET",
                    "YOUR_WECHAT_APP_ID", "trmall", UserConfig.getUserToken());
            // The Activity is the router's context when it is one, otherwise the current activity
            // from ApplicationHolder.
            PayBox.toEcard(
                    context instanceof Activity ? (Activity) context : ApplicationHolder.getCurrentActivity());
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

}
