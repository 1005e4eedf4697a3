/*
 * Application-start hook that hands the Application to AppBootstrap.initUpgrade when it is
 * created; the startup services run from there.
 */
package com.torlenex.mall.service;

import android.app.Application;

import com.obveren.base.DefaultAppCallback;
import com.torlenex.mall.utils.AppBootstrap;

/**
 * 应用启动时的服务：版本更新检查、远程清缓存、远程配置和热修复（AppBootstrap）
 */
public class AppInitializer extends DefaultAppCallback {

    @Override
    public void onApplicationCreate(Application application) {
        AppBootstrap.initUpgrade(application);
    }
}
