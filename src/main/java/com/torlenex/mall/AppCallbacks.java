/*
 * Application-start hook of the mall module that initializes React Native through RnInitializer
 * when the application is created.
 */
package com.torlenex.mall;

import android.app.Application;

import com.obveren.base.DefaultAppCallback;
import com.torlenex.mall.component.rn.RnInitializer;

/**
 * 商城模块的应用回调：启动时初始化RN（包列表、原生模块）
 */
public class AppCallbacks extends DefaultAppCallback {

    @Override
    public void onApplicationCreate(Application application) {
        RnInitializer.init(application);
    }
}
