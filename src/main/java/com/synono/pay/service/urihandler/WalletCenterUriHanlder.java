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
 * 进入钱包中心页面
 */
@RouterInterceptor(LoginInterceptor.class)
@RouterUri("trmall://my_payment")
@RouterDesc("口袋钱包过时了")
@Deprecated
public class WalletCenterUriHanlder {

    public static void start(Router router) {
        Context context = router.getContext();
        router.getUri();

        dealDirectly(context);
    }

    private static void dealDirectly(@Nullable Context context) {
        try {
            PayBox.init(context, UserConfig.getLoginAcctName(), "YOUR_PAY_APP_KEY", "YOUR_PAY_APP_SECRET",
                    "YOUR_WECHAT_APP_ID", "trmall", UserConfig.getUserToken());
            // Uses the context when it is an Activity, else the current activity from
            // ApplicationHolder.
            PayBox.toWalletCenter(
                    context instanceof Activity ? (Activity) context : ApplicationHolder.getCurrentActivity());
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }


}
