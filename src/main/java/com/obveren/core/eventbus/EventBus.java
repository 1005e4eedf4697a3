/*
 * A process-wide publish/subscribe bus keyed by integer event codes. Registering a subscriber
 * scans its public methods marked with Action and adds the subscriber to the set for each code
 * those methods list. Posting a code calls every matching method on every subscriber in that
 * code's set. Register, unregister and post all queue their work onto the main looper through
 * dispatch, so the subscriber map is only touched on the main thread and changes apply in call
 * order. A post made right after register therefore already sees the new subscriber.
 */
package com.obveren.core.eventbus;

import android.os.Handler;
import android.os.Looper;

import com.torlenex.android.common.crash.CrashReporter;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * 事件总线
 */
public class EventBus {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built bus to
     * another thread.
     */
    private static volatile EventBus instance;
    public static final Object[] EMPTY_ARGS = new Object[0];

    //订阅者
    private HashMap<Integer, HashSet> subscribers = new HashMap<>();
    /**
     * Every task runs on the main thread through this handler, which serializes all reads and
     * writes of the subscriber map.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    //全局同步锁，防止在订阅者集合遍历过程中，集合被修改
    private boolean idle = true;

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    /**
     * With no arguments, a subscriber method that takes parameters gets an empty argument array;
     * invoke then fails, the failure is reported and the remaining methods still run.
     */
    public EventBus post(final int code) {
        return post(code, EMPTY_ARGS);
    }

    /**
     * 发布事件通知
     *
     * @param code 事件码
     */
    public EventBus post(final int code, final Object... args) {
        // The handlers run later on the main thread, so post returns before any subscriber method
        // is called.
        dispatch(new Runnable() {
            @Override
            public void run() {
                //取出所有订阅者
                for (Object subscriber : getSubscribers(code)) {
                    //根据事件码查找需要执行的方法
                    for (Method method : findMethodsByCode(code, subscriber.getClass())) {
                        try {
                            method.setAccessible(true);
                            // A method with no parameters ignores args; otherwise the whole args
                            // array becomes its argument list, so the count and types must match
                            // the method.
                            if (method.getParameterTypes().length == 0) {
                                method.invoke(subscriber);
                            } else {
                                method.invoke(subscriber, args);
                            }
                        } catch (Exception e) {
                            // A failure in one handler is reported and the loop continues with the
                            // next method and subscriber.
                            CrashReporter.report(e);
                        }
                    }
                }
            }
        });

        // Returns the singleton rather than this, so chained calls always go to the shared bus.
        return instance;
    }

    /**
     * 根据事件码查找方法
     *
     * @param code 事件码
     * @param clz  类
     */
    private LinkedList<Method> findMethodsByCode(int code, Class clz) {

        LinkedList<Method> methods = new LinkedList<>();
        Class clazz = clz;
        // getMethods already includes inherited public methods, so walking up the superclasses
        // sees the same Method again; the contains check keeps each one only once.
        while (clazz != Object.class) {
            for (Method method : clazz.getMethods()) {
                if (method.isAnnotationPresent(Action.class)) {
                    Action a = method.getAnnotation(Action.class);
                    int[] codes = a.value();
                    for (int matchCode : codes) {
                        if (matchCode == code) {
                            if (!methods.contains(method)) {
                                methods.add(method);
                            }
                            // Stops after the first match, so a method that lists the same code
                            // twice is added once.
                            break;
                        }
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }

        return methods;
    }

    /**
     * 获取当前订阅者及父类订阅事件处理方法
     *
     * @param clz 订阅者类
     */
    private LinkedList<Method> findMethods(Class clz) {
        // Methods are not de-duplicated here; register and unregister only use them to collect
        // codes for set operations, so repeats are harmless.
        LinkedList<Method> methods = new LinkedList<>();
        Class clazz = clz;
        while (clazz != Object.class) {
            for (Method method : clazz.getMethods()) {
                //取出所有订阅事件处理方法
                if (method.isAnnotationPresent(Action.class)) {
                    methods.add(method);
                }
            }
            clazz = clazz.getSuperclass();
        }
        return methods;
    }

    /**
     * 注册
     *
     * @param subscriber 订阅者
     */
    public EventBus register(final Object subscriber) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                //匹配带有订阅事件的方法
                for (Method method : findMethods(subscriber.getClass())) {
                    //取出事件码，存入订阅者对应的事件列表
                    Action a = method.getAnnotation(Action.class);
                    int[] codes = a.value();
                    for (int code : codes) {
                        // The set holds each subscriber once per code, however many of its methods
                        // list that code.
                        getSubscribers(code).add(subscriber);
                    }
                }
            }
        });

        return instance;
    }

    /**
     * 解注册
     *
     * @param subscriber 订阅者
     */
    public void unregister(final Object subscriber) {

        dispatch(new Runnable() {
            @Override
            public void run() {
                //取出当前订阅者的处理方法
                for (Method method : findMethods(subscriber.getClass())) {
                    //取出事件码
                    Action a = method.getAnnotation(Action.class);
                    int[] codes = a.value();
                    for (int code : codes) {
                        //从订阅者列表中移除当前订阅者（需要考虑订阅者可能订阅了多个事件处理方法）
                        getSubscribers(code).remove(subscriber);
                    }
                }
            }
        });

    }

    /**
     * Creates an empty set on first use, including during post and unregister; sets are never
     * removed from the map.
     */
    private HashSet getSubscribers(int code) {
        HashSet set = subscribers.get(code);
        if (null == set) {
            set = new HashSet(1);
            subscribers.put(code, set);
        }
        return set;
    }

    /**
     * 执行任务
     *
     * @param task 任务
     */
    private void dispatch(final Runnable task) {

        // Always posts, even when already on the main thread, so the task never runs inside the
        // caller.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (idle) {
                    idle = false;
                    try {
                        task.run();
                    } catch (Throwable e) {
                        // Catching Throwable keeps one failing task from propagating into the main
                        // looper; finally then resets the flag.
                        CrashReporter.report(e);
                    } finally {
                        idle = true;
                    }
                } else {//重试
                    // Re-posting puts the task at the end of the queue, behind whatever is already
                    // waiting.
                    dispatch(task);
                }
            }
        });
    }
}
