package com.torlenex.amdroid.tools;

import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Checks on other apps of the device.
 */
public class AppUtils extends BaseUtils {

    /**
     * True when the package manager knows the package; false for an empty name.
     */
    public static boolean isAppInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
