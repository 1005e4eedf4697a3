/*
 * Hooks the pay module into the app's lifecycle callbacks. On application create it initialises
 * UserConfig and PayBoxConfig. When the main activity reports flag 5 it refreshes PayBoxConfig. On
 * login it initialises PayBox with the current account name and token, and on logout it clears the
 * stored token. It registers no event bus constant classes and no route handlers.
 */
package com.synono.pay.service;

import android.app.Application;
import android.support.annotation.Nullable;

import com.synono.pay.config.UserConfig;
import com.synono.pay.module.pay.PayBoxConfig;
import com.synono.pay.module.pay.pandora.PayBox;
import com.obveren.base.callback.AppCallback;
import com.obveren.base.callback.handler.RouteHandler;
import com.torlenex.android.common.util.ApplicationHolder;

public class TrpayModule implements AppCallback {


    @Override
    public void onExitApp(int i) {
    }

    @Override
    public void onApplicationCreate(Application application) {
        UserConfig.init(application);
        PayBoxConfig.init();
    }

    @Override
    public void onMainActivityLifecycleStatusChanged(int flag) {
        // Only flag 5 triggers a config update; every other flag is ignored.
        if (5 == flag) {
            PayBoxConfig.update();
        }
    }

    @Override
    public void onLoginStatusChanged(boolean isLogin) {
        if (!isLogin) {
            UserConfig.clearToken();
        } else {
            // PayBox.init runs again on each login, so PayBox gets the account name and token of
            // whoever just logged in.
            PayBox.init(
                    ApplicationHolder.getApplication(),
                    com.obveren.base.account.UserConfig.getLoginAcctName(),
                    "YOUR_PAY_APP_KEY",
                    "YOUR_PAY_APP_SECRET",
                    "YOUR_WECHAT_APP_ID",
                    "trmall",
                    com.obveren.base.account.UserConfig.getUserToken());
        }
    }

    @Override
    public Class[] eventBusActionConstantClass() {
        return new Class[0];
    }

    @Nullable
    @Override
    public Class<? extends RouteHandler>[] serviceHandlers() {
        // Returns an empty array rather than null, so no route handlers are registered.
        return new Class[]{};
    }
}
