/*
 * Lists what each module implements to take part in app startup, login changes, app exit and
 * main-activity lifecycle changes, and to declare its route handler and event-code classes.
 */
package com.obveren.base.callback;

import android.app.Application;

import com.obveren.base.callback.handler.RouteHandler;

/**
 * 模块的应用生命周期回调，由 ServiceInitializer 创建并分发
 */
public interface AppCallback {

    void onApplicationCreate(Application application);

    void onLoginStatusChanged(boolean isLogin);

    void onExitApp(int code);

    void onMainActivityLifecycleStatusChanged(int status);

    /**
     * 模块提供的路由处理类，可为null
     */
    Class<? extends RouteHandler>[] serviceHandlers();

    /**
     * 定义事件码的类，测试模式下检查各模块的事件码不重复
     */
    Class[] eventBusActionConstantClass();
}
