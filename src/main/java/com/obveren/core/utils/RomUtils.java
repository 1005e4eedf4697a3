/*
 * Names the phone's system ROM from a system property, or else from the build's manufacturer.
 */
package com.obveren.core.utils;

import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;

/**
 * 手机系统 ROM 的识别
 */
public class RomUtils {

    /**
     * 小米系统为 "MIUI"，其他为大写的厂商名
     */
    public static String getRomName() {
        if (!TextUtils.isEmpty(SystemProperties.get("ro.miui.ui.version.name"))) {
            return "MIUI";
        }
        // String.valueOf turns a null manufacturer into the text "null" before it is upper-cased.
        return String.valueOf(Build.MANUFACTURER).toUpperCase();
    }
}
