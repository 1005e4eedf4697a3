/*
 * Implements every AppCallback method with no effect and returns empty arrays, not null, for the
 * handler and event-code classes, so a module can extend it and override only what it needs.
 */
package com.obveren.base;

import android.app.Application;

import com.obveren.base.callback.AppCallback;
import com.obveren.base.callback.handler.RouteHandler;

/**
 * 不做任何处理的 AppCallback
 */
public class DefaultAppCallback implements AppCallback {

    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void onLoginStatusChanged(boolean isLogin) {
    }

    @Override
    public void onExitApp(int code) {
    }

    @Override
    public void onMainActivityLifecycleStatusChanged(int status) {
    }

    @Override
    public Class<? extends RouteHandler>[] serviceHandlers() {
        return new Class[0];
    }

    @Override
    public Class[] eventBusActionConstantClass() {
        return new Class[0];
    }
}
