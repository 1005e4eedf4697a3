/*
 * Hooks the account module into the app's module lifecycle. It does nothing on app creation,
 * main-activity changes or exit. It clears the login session when the login status turns false,
 * and it registers two event-code classes.
 */
package com.obveren.account.service;

import android.app.Application;
import android.support.annotation.Nullable;

import com.obveren.account.helper.EventBusActionConstants;
import com.obveren.account.helper.LoginSession;
import com.obveren.base.callback.ModuleLifecycleListener;
import com.obveren.base.callback.handler.RouteHandler;
import com.obveren.core.eventbus.EventCodes;

public class AccountServiceHandler implements ModuleLifecycleListener {

    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void onMainActivityLifecycleStatusChanged(int status) {

    }

    @Override
    public void onExitApp(int status) {

    }

    /**
     * Only a false status takes effect; a true status leaves LoginSession untouched.
     */
    @Override
    public void onLoginStatusChanged(boolean isLogin) {
        if (!isLogin) {
            LoginSession.logout();
        }
    }

    @Override
    public Class[] eventBusActionConstantClass() {
        return new Class[]{
                EventCodes.class,
                EventBusActionConstants.class
        };
    }

    /**
     * Returns null rather than an empty array, so callers have to handle null.
     */
    @Nullable
    @Override
    public Class<? extends RouteHandler>[] serviceHandlers() {
        return null;
    }
}
