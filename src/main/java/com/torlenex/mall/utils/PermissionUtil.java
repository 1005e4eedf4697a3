/*
 * Collects the permissions not yet held and, if any remain, requests them one after another
 * through the common single-permission helper. Each request starts from the previous one's answer.
 * Refusals accumulate in one list. Only after the last answer is the caller told, once: onGranted
 * when none was refused, otherwise onDenied with the refused permissions in request order.
 */
package com.torlenex.mall.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for several permissions in turn, through the common one-permission helper, and answers once:
 * onGranted when all are held, else onDenied with those refused.
 */
public class PermissionUtil {

    public interface Callback {
        void onGranted();

        void onDenied(List<String> deniedList);
    }

    public static void request(Activity activity, Callback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
        } else if (!(activity instanceof FragmentActivity)) {
            callback.onDenied(missing);
        } else {
            // For example, with CAMERA held and LOCATION missing, only LOCATION is requested,
            // starting from index 0 with an empty denied list.
            ask((FragmentActivity) activity, missing, 0, new ArrayList<String>(), callback);
        }
    }

    private static void ask(final FragmentActivity activity, final List<String> missing, final int i,
                            final List<String> denied, final Callback callback) {
        // The index reaching missing.size() ends the chain. missing is never empty on entry, so at
        // least one request always runs.
        if (i == missing.size()) {
            if (denied.isEmpty()) {
                callback.onGranted();
            } else {
                callback.onDenied(denied);
            }
            return;
        }
        com.torlenex.android.common.util.PermissionUtil.requestPermission(activity, missing.get(i), null,
                new com.torlenex.android.common.util.PermissionUtil.PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        ask(activity, missing, i + 1, denied, callback);
                    }

                    @Override
                    public void onPermissionDenied() {
                        denied.add(missing.get(i));
                        ask(activity, missing, i + 1, denied, callback);
                    }
                });
    }
}
