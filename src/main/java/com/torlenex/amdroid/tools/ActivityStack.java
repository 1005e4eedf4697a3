package com.torlenex.amdroid.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first. Tracking starts with setup, which the launch screen
 * calls; from then on every activity is added when created and dropped when destroyed.
 */
public class ActivityStack {

    private static final List<Activity> activities = new ArrayList<>();
    private static Application trackedApplication;

    public static synchronized void setup(Activity activity) {
        Application application = activity.getApplication();
        if (trackedApplication != application) {
            trackedApplication = application;
            activities.clear();
            application.registerActivityLifecycleCallbacks(callbacks);
        }
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * The newest open activity, or null before setup.
     */
    public static synchronized Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static synchronized boolean isActivityInStack(Class<? extends Activity> activityClass) {
        for (Activity activity : activities) {
            if (activity.getClass() == activityClass) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes every activity above the newest one of this class; with none open, nothing
     * changes.
     */
    public static synchronized void backTo(Class<? extends Activity> activityClass) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == activityClass) {
                for (Activity above : new ArrayList<>(activities.subList(i + 1, activities.size()))) {
                    above.finish();
                }
                return;
            }
        }
    }

    /**
     * Hides the soft keyboard of the activity's focused view, so that a page being left keeps
     * none on screen.
     */
    public static void onPause(Activity activity) {
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private static final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (ActivityStack.class) {
                if (!activities.contains(activity)) {
                    activities.add(activity);
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (ActivityStack.class) {
                activities.remove(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };
}
