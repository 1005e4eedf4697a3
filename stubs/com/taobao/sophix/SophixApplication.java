// Stand-in for Alibaba Sophix's SophixApplication (hot-fix SDK, not served). Like the real loader, it hands the
// app over to the class that its @SophixEntry names: once the stub application is created, it makes that
// Application, attaches it to the same base context (its attachBaseContext runs) and runs its onCreate. Here the
// host keeps handing the stub to activities, so the activity lifecycle callbacks that the real Application
// registers are passed on to it.
package com.taobao.sophix;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class SophixApplication extends Application {
    private Application realApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            realApplication = entryClass().getDeclaredConstructor().newInstance();
            Method attach = Application.class.getDeclaredMethod("attach", Context.class);
            attach.setAccessible(true);
            attach.invoke(realApplication, getBaseContext());
            registerActivityLifecycleCallbacks(forwardTo(realApplication));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot start the @SophixEntry application", e);
        }
        realApplication.onCreate();
    }

    private Class<? extends Application> entryClass() {
        for (Class<?> c : getClass().getDeclaredClasses()) {
            SophixEntry entry = c.getAnnotation(SophixEntry.class);
            if (entry != null) {
                return entry.value();
            }
        }
        throw new IllegalStateException("no @SophixEntry class in " + getClass().getName());
    }

    private static ActivityLifecycleCallbacks forwardTo(Application app) throws ReflectiveOperationException {
        Field field = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        field.setAccessible(true);
        List<?> callbacks = (List<?>) field.get(app);
        return (ActivityLifecycleCallbacks) Proxy.newProxyInstance(ActivityLifecycleCallbacks.class.getClassLoader(),
                new Class<?>[]{ActivityLifecycleCallbacks.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "forwarder";
                    }
                    List<Object> snapshot;
                    synchronized (callbacks) {
                        snapshot = new ArrayList<>(callbacks);
                    }
                    try {
                        for (Object callback : snapshot) {
                            method.invoke(callback, args);
                        }
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    return null;
                });
    }
}
