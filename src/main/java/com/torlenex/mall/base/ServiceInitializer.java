/*
 * Creates one instance of each listed AppCallback class by reflection and keeps them in a shared
 * list in declaration order. Application events then fan out to those instances: creation during
 * init, login changes from LoginStateNotifier, and main-activity lifecycle steps coded 0 to 5.
 * Each callback call is wrapped, so a throwing service is reported and the rest still run. In test
 * mode init also checks that the int event constants the services declare don't collide. A second
 * init call would create and register a second full set of services and listeners.
 */
package com.torlenex.mall.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.synono.pay.service.TrpayModule;
import com.obveren.account.service.AccountServiceHandler;
import com.obveren.base.DefaultAppCallback;
import com.obveren.base.account.AppConfig;
import com.obveren.base.account.ServerUrls;
import com.obveren.base.callback.AppCallback;
import com.obveren.base.callback.handler.ServiceHandlerRegistry;
import com.obveren.shopping.service.AppLifecycleCallback;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.login.LoginStateNotifier;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.mall.AppCallbacks;
import com.torlenex.mall.component.main.TrcMainActivity;
import com.torlenex.mall.service.AppInitializer;
import com.torlenex.mall.utils.AppStateUtils;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * APP依赖的三方服务初始化逻辑
 */
public class ServiceInitializer {
    /**
     * The array order sets both creation order and the order in which services are notified.
     * newInstance needs each class to have an accessible no-argument constructor.
     */
    private static final Class<? extends AppCallback>[] serviceClasses = new Class[]{
            AppInitializer.class,
            AppLifecycleCallback.class,
            AccountServiceHandler.class,
            AppCallbacks.class,
            TrpayModule.class,
            DefaultAppCallback.class,
    };
    /**
     * A service is added before its onApplicationCreate runs. So if that call throws, the service
     * still gets later events, but its service handlers are not registered. If construction
     * throws, it is never added.
     */
    static LinkedList<AppCallback> services = new LinkedList<>();

    /**
     * 登陆状态变更时通知各服务
     */
    static LoginStateNotifier.Listener loginListener = (isLogin, params) -> {
        // With the ignore-401 switch on and a logout, only a toast is shown: services are not told
        // and the foreground flag is not touched.
        if (ServerUrls.getIgnore401Switch() && !isLogin) {
            ToastUtil.show("");
        } else {
            // The login flag itself is what gets passed as the foreground state.
            AppStateUtils.setForeground(isLogin);
            for (AppCallback s : services) {
                try {
                    s.onLoginStatusChanged(isLogin);
                } catch (Throwable throwable) {
                    CrashReporter.report(throwable);
                }
            }
        }
    };

    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Holds the most recently created TrcMainActivity. Events from any other activity,
        // including an older main-activity instance, are dropped by the identity check.
        private TrcMainActivity currentMainActivity;

        private void dispatchActivityState(Activity activity, int state) {
            if (activity != currentMainActivity) return;
            try {
                for (AppCallback s : services) {
                    try {
                        s.onMainActivityLifecycleStatusChanged(state);
                    } catch (Throwable throwable) {
                        CrashReporter.report(throwable);
                    }
                }
            } catch (Exception ex) {
                CrashReporter.report(ex);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Set before dispatching, so the main activity that is being created receives state 0
            // itself.
            if (activity instanceof TrcMainActivity)
                currentMainActivity = (TrcMainActivity) activity;
            dispatchActivityState(activity, 0);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            dispatchActivityState(activity, 1);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            dispatchActivityState(activity, 2);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            dispatchActivityState(activity, 3);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            dispatchActivityState(activity, 4);
        }

        // Save-state is not forwarded. The codes are 0 created, 1 started, 2 resumed, 3 paused, 4
        // stopped and 5 destroyed.
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            dispatchActivityState(activity, 5);
        }
    };

    public static void init(Application application) {
        for (Class serviceClass : serviceClasses) {
            try {
                AppCallback appCallback = (AppCallback) serviceClass.newInstance();
                services.add(appCallback);
                appCallback.onApplicationCreate(application);
                ServiceHandlerRegistry.register(appCallback.serviceHandlers());
            } catch (Throwable throwable) {
                CrashReporter.report(throwable);
            }
        }
        // The listeners are registered only after all services exist, so the first login or
        // lifecycle event reaches the full list.
        LoginStateNotifier.addListener(loginListener);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);

        if (AppConfig.isTestMode()) {
            checkEventCodeDuplicates();
        }
    }

    /*
     * 检查事件定义的数值不冲突
     */
    private static void checkEventCodeDuplicates() {
        HashSet<Integer> codes = new HashSet<>(100);
        for (AppCallback appCallback : services) {
            Class[] eventClass = appCallback.eventBusActionConstantClass();
            for (Class clazz : eventClass) {
                // getFields returns public fields, including inherited ones.
                for (Field field : clazz.getFields()) {
                    if (field.getType() == int.class || field.getType() == Integer.class) {
                        try {
                            // For a static constant the argument is ignored and its value is read.
                            // When two classes both declare the value 1001, add returns false and
                            // the RuntimeException escapes init, because only
                            // IllegalAccessException is caught.
                            if (!codes.add(field.getInt(clazz))) {
                                throw new RuntimeException("" + field.getInt(clazz) + "");
                            }
                        } catch (IllegalAccessException e) {
                            CrashReporter.report(e);
                        }
                    }
                }
            }
        }
    }
}
