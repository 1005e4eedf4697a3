/*
 * Lazily created singleton holding two fixed-size background pools and a main-thread executor.
 * Both pools share one factory, so all their threads run at background priority. Each pool has
 * core and maximum size equal to twice the processor count. Their queues are unbounded, so extra
 * tasks wait instead of being rejected, and the pool never grows past its core size.
 */
package com.torlenex.sdk.component;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHelper {

    private static final int CORES_NUMBER = Runtime.getRuntime().availableProcessors();

    private ThreadPoolExecutor mBackgroundTasks;

    private ThreadPoolExecutor mLightBackgroundTasks;

    private MainThreadExecutor mMainThreadExecutor;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ThreadPoolHelper sInstance;

    private ThreadPoolHelper() {
        ThreadFactory factory = new PriorityThreadFactory(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // With 4 processors each pool runs 8 threads. The 60-second keep-alive only affects
        // threads above the core size, and none are ever created.
        mBackgroundTasks = new ThreadPoolExecutor(CORES_NUMBER * 2, CORES_NUMBER * 2, 60,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), factory);
        mLightBackgroundTasks = new ThreadPoolExecutor(CORES_NUMBER * 2, CORES_NUMBER * 2, 60,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), factory);

        mMainThreadExecutor = new MainThreadExecutor();
    }

    public static ThreadPoolHelper getInstance() {
        if (sInstance == null) {
            synchronized (ThreadPoolHelper.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolHelper();
                }
            }
        }
        return sInstance;
    }

    public ThreadPoolExecutor getBackgroundTasks() {
        return mBackgroundTasks;
    }

    public ThreadPoolExecutor getLightBackgroundTasks() {
        return mLightBackgroundTasks;
    }

    public MainThreadExecutor getMainThreadExecutor() {
        return mMainThreadExecutor;
    }
}
