/*
 * Application-level callback. On application creation it starts a server time sync, and every
 * other hook does nothing.
 */
package com.obveren.shopping.service;

import android.app.Application;
import android.support.annotation.Nullable;

import com.obveren.base.callback.AppCallback;
import com.obveren.base.callback.handler.RouteHandler;
import com.obveren.shopping.urls.ServerTimeSync;

public class AppLifecycleCallback implements AppCallback {


    @Override
    public void onApplicationCreate(Application application) {
        ServerTimeSync.syncServerTime();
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

    @Nullable
    @Override
    public Class<? extends RouteHandler>[] serviceHandlers() {
        // Returning null means this module registers no route handlers, which the @Nullable mark
        // allows.
        return null;
    }

    @Override
    public Class[] eventBusActionConstantClass() {
        // An empty array, so no event-bus constant classes are declared.
        return new Class[0];
    }
}
