package com.torlenex.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * The upgrade check at start: init asks the server once, and when it names a newer version than
 * the installed one with updateType 1 or 2, a dialog offers it in the resumed activity (or the
 * next one to resume). Upgrading opens the version's url. A required upgrade (2) can't be
 * dismissed and comes back whenever an activity resumes.
 */
public class UpgradeManager {

    private static Application application;
    private static UpdateInfoFetcher fetcher;
    /** The offer not yet answered. */
    private static UpgradeInfo pending;
    private static AlertDialog dialog;
    private static Activity dialogActivity;
    private static Activity resumedActivity;

    public static void init(Application app, UpdateInfoFetcher infoFetcher) {
        if (application != app) {
            app.registerActivityLifecycleCallbacks(callbacks);
        }
        application = app;
        fetcher = infoFetcher;
        queryUpgradeInfo((success, info) -> {
            if (success && info != null && (info.updateType == 1 || info.updateType == 2)
                    && compareVersions(info.version, installedVersion()) > 0) {
                pending = info;
                showPending();
            }
        });
    }

    /**
     * Asks the server through the app's fetcher; without init, answers "not asked".
     */
    public static void queryUpgradeInfo(UpdateResultCallback callback) {
        if (fetcher == null) {
            callback.onResult(false, null);
        } else {
            fetcher.fetch(callback);
        }
    }

    /**
     * Closes the dialog, and for this start no other offers the version.
     */
    public static void dismissUpgradeDialog() {
        pending = null;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Compares dotted versions number by number ("2.10" is newer than "2.9"); a missing part
     * counts as 0 and a part that is not a number as -1.
     */
    static int compareVersions(String a, String b) {
        String[] left = a == null ? new String[0] : a.trim().split("\\.");
        String[] right = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int diff = Integer.compare(part(left, i), part(right, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[i]);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String installedVersion() {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shows the offer that is still unanswered, if an activity is resumed and no dialog shows.
     */
    private static void showPending() {
        final UpgradeInfo info = pending;
        final Activity activity = resumedActivity;
        if (info == null || activity == null || activity.isFinishing() || dialog != null) {
            return;
        }
        final boolean required = info.updateType == 2;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(info.title)
                .setMessage(info.content)
                .setCancelable(!required)
                .setPositiveButton("立即更新", (d, which) -> {
                    dialog = null;
                    if (!required) {
                        pending = null;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.url));
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    }
                });
        if (!required) {
            builder.setNegativeButton("以后再说", (d, which) -> dismissUpgradeDialog());
            builder.setOnCancelListener(d -> dismissUpgradeDialog());
        }
        dialog = builder.show();
        dialogActivity = activity;
    }

    private static final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            resumedActivity = activity;
            showPending();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (resumedActivity == activity) {
                resumedActivity = null;
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // an unanswered offer on a closing screen moves to the next one
            if (dialogActivity == activity) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                dialogActivity = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };
}
