/*
 * View binding driven by the three annotations through reflection. inflate finds the nearest
 * @LayoutId by walking up from the host's class and inflates that layout. bind then walks the same
 * class hierarchy again. It assigns each @ViewId field the view found under the root and attaches
 * click listeners that call each @ClickId method, with or without the clicked view. Both walks
 * stop at the first class whose name begins with android. or java., so framework superclasses are
 * never scanned.
 */
package com.torlenex.mall.utils.layout;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlenex.mall.utils.annotation.ClickId;
import com.torlenex.mall.utils.annotation.LayoutId;
import com.torlenex.mall.utils.annotation.ViewId;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 按注解加载页面：@LayoutId 的布局，@ViewId 的字段注入对应的View，@ClickId 的方法（无参数或一个View参数）
 * 在点击对应的View时调用。父类上的注解同样生效。
 */
public class ViewInflater {

    /**
     * 用 Activity 的 @LayoutId 设置其内容，attachToRoot 为 true 时加在已有内容之上；没有 @LayoutId 时不做任何事
     */
    public static void setContentView(Activity activity, boolean attachToRoot) {
        // android.R.id.content serves only as the parent for layout params. With attachToRoot
        // false the view stays detached until setContentView or addContentView places it.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View view = inflate(activity.getLayoutInflater(), content, activity, false);
        if (view == null) {
            return;
        }
        if (attachToRoot) {
            activity.addContentView(view, view.getLayoutParams());
        } else {
            activity.setContentView(view);
        }
    }

    /**
     * 加载 host 的 @LayoutId 布局并绑定 host 的字段和点击方法；没有 @LayoutId 时返回 null
     */
    public static View inflate(LayoutInflater inflater, ViewGroup container, Object host, boolean attachToRoot) {
        LayoutId layoutId = null;
        // Stops at the first annotated class, so a subclass's layout overrides its parent's.
        for (Class<?> c = host.getClass(); layoutId == null && isOwn(c); c = c.getSuperclass()) {
            layoutId = c.getAnnotation(LayoutId.class);
        }
        if (layoutId == null) {
            return null;
        }
        View view = inflater.inflate(layoutId.value(), container, attachToRoot);
        // with attachToRoot the view is the container, which then holds the layout
        bind(view, host);
        return view;
    }

    private static boolean isOwn(Class<?> c) {
        return c != null && !c.getName().startsWith("android.") && !c.getName().startsWith("java.");
    }

    private static void bind(View root, final Object host) {
        for (Class<?> c = host.getClass(); isOwn(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewId viewId = field.getAnnotation(ViewId.class);
                if (viewId != null) {
                    // setAccessible lets private fields be set. An id missing from the layout
                    // assigns null to the field.
                    field.setAccessible(true);
                    try {
                        field.set(host, root.findViewById(viewId.value()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                ClickId clickId = method.getAnnotation(ClickId.class);
                if (clickId == null) {
                    continue;
                }
                method.setAccessible(true);
                for (int id : clickId.value()) {
                    View view = root.findViewById(id);
                    // Ids not found in the layout are skipped, leaving no listener and raising no
                    // error.
                    if (view != null) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                invoke(method, host, v);
                            }
                        });
                    }
                }
            }
        }
    }

    private static void invoke(Method method, Object host, View v) {
        try {
            // A method with any parameters gets the clicked view as its only argument. A signature
            // other than none or one View makes invoke throw IllegalArgumentException, which is
            // not caught here.
            if (method.getParameterTypes().length == 0) {
                method.invoke(host);
            } else {
                method.invoke(host, v);
            }
        } catch (InvocationTargetException e) {
            // Unwraps the method's own exception so that a RuntimeException or Error thrown in a
            // click handler surfaces unchanged; checked exceptions are wrapped in
            // IllegalStateException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
