/*
 * Keeps process-wide static references to the Application and, through lifecycle callbacks
 * registered in init, to the most recently resumed Activity and whether an Activity is currently
 * resumed. init must run first: until then getApplication returns null, and isMainProcess and the
 * other helpers in this package that read the Application from here cannot work.
 */
package com.torlenex.android.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.torlenex.android.common.crash.CrashReporter;

import java.util.List;

public class ApplicationHolder {

    private static boolean resumed;
    private static Application application;
    /**
     * Set on every resume and not cleared by the pause or destroy callbacks, so after a pause it
     * still points at the last resumed Activity.
     */
    static Activity currentActivity;

    public static Application getApplication() {
        return application;
    }

    @Nullable
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static boolean isResumed() {
        return resumed;
    }

    /**
     * DataCache is initialised before the Application is stored and the callbacks are registered.
     * Only resumes after registration are seen, so resumed stays false until the next Activity
     * resume.
     */
    public static void init(Application app) {
        DataCache.init(app);
        application = app;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
            resumed = true;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            resumed = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Finds the running-process entry whose pid matches this process and returns true only when
     * its process name equals the package name. It returns false when the service, the process
     * list or a matching entry is missing, and also when the comparison throws, in which case the
     * exception is reported.
     */
    public static boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager mActivityManager = (ActivityManager) ApplicationHolder.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = mActivityManager.getRunningAppProcesses();
            if (runningProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : runningProcesses) {
                    try {
                        if (appProcess.pid == pid) {
                            processName = ApplicationHolder.getApplication().getPackageName();
                            return processName.equals(appProcess.processName);
                        }
                    } catch (Exception e) {
                        CrashReporter.report(e);
                    }
                }
            }
        }
        return false;
    }
}
