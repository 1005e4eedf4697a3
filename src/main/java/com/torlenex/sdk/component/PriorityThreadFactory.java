/*
 * Produces threads that first set their own Android priority to the configured value and then run
 * the task. The priority is set inside the new thread because setThreadPriority changes the
 * calling thread.
 */
package com.torlenex.sdk.component;

import android.support.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

class PriorityThreadFactory implements ThreadFactory {

    private final int mThreadPriority;

    PriorityThreadFactory(int threadPriority) {
        mThreadPriority = threadPriority;
    }

    @Override
    public Thread newThread(@NonNull final Runnable runnable) {
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                try {
                    android.os.Process.setThreadPriority(mThreadPriority);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runnable.run();
            }
        };
        return new Thread(wrapper);
    }
}
