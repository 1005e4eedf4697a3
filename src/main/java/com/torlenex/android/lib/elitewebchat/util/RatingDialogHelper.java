/*
 * Shows the rating dialog fragment for a chat, either on a given activity or on the one the
 * process currently has unpaused. That activity is found by reflecting over ActivityThread's
 * activity records. The default variant takes the chat id from the current session.
 */
package com.torlenex.android.lib.elitewebchat.util;

import android.app.Activity;

import com.torlenex.android.lib.elitewebchat.core.SessionManager;
import com.torlenex.android.lib.elitewebchat.fragment.RatingFragment;

import java.lang.reflect.Field;
import java.util.Map;

public class RatingDialogHelper {

    /**
     * 弹窗评分
     *
     * @param activity activity
     */
    public static void showRatingDialog(Activity activity, long chatId) {
        // A null activity, as when no unpaused one is found, shows nothing.
        if (null != activity) {
            RatingFragment fragment = RatingFragment.newInstance(chatId);
            // Uses the platform fragment manager, not the support one, with the tag dialog.
            fragment.show(activity.getFragmentManager(), "dialog");
        }
    }

    /**
     * 弹窗评分
     */
    public static void showRatingDialogOnCurrent(long chatId) {
        showRatingDialog(getCurrentActivity(), chatId);
    }

    /**
     * 弹窗评分
     */
    public static void showDefaultRatingDialog() {
        showRatingDialog(getCurrentActivity(), SessionManager.getInstance().getSession().getChatId());
    }

    public static Activity getCurrentActivity() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            // The first record whose paused flag is false is returned; if several qualify, map
            // iteration order decides which.
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (Exception e) {
            // Any reflection failure is printed and yields null.
            e.printStackTrace();
        }
        return null;
    }
}
