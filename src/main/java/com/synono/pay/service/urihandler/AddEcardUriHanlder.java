package com.synono.pay.service.urihandler;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.synono.pay.module.pay.pandora.PayBox;
import com.obveren.base.account.UserConfig;
import com.obveren.base.interceptor.LoginInterceptor;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.android.common.util.Base64Util;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterDesc;
import com.torlenex.android.router.annotation.uri.RouterUri;

import java.util.Collections;

/**
 * 中转添加e卡rn页面
 * trmall://add_ecard?ecard=e卡ID
 */
@RouterInterceptor(LoginInterceptor.class)
@RouterUri("trmall://add_ecard")
@RouterDesc("中转添加e卡rn页面")
public class AddEcardUriHanlder {

    public static void start(Router router) {
        Context context = router.getContext();
        // Null when the URI has no ecard parameter; the value is passed on unchecked.
        String ecardId = router.getUri().getQueryParameter("ecard");

        dealDirectly(context, ecardId);
    }

    private static void dealDirectly(@Nullable Context context, String ecardId) {
        try {
            PayBox.init(context, UserConfig.getLoginAcctName(), "YOUR_PAY_APP_KEY", "YOUR_PAY_APP_SECRET",
                    "YOUR_WECHAT_APP_ID", "trmall", UserConfig.getUserToken());
            // Uses the current activity when the router's context is not an Activity. For example,
            // ecard 42 becomes params = Base64 of {"ecard":"42"}, with the id quoted because it is
            // a string.
            Router.from(context instanceof Activity ? context : ApplicationHolder.getCurrentActivity())
                    .to("trmallrn://host?module=TRPAY&page=3&params=" + Base64Util.encodeBase64(new Gson().toJson(Collections.singletonMap("ecard", ecardId))));
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }
}
