/*
 * Checks whether fingerprint authentication can be used on the device, and keeps a per-user
 * fingerprint payment key in shared preferences. The key is stored as Gson JSON of a
 * FingerprintState under the current user id plus a fixed suffix, so switching users reads a
 * different entry. The usual sequence is saveFingerKey, which stores a new name with enabled
 * false, then markFingerKeyVerified, which sets enabled to true, and later clearFingerKey, which
 * blanks the entry. getFingerStatus and getFingerKeyToken read the entry back, falling back to
 * STATUS_NONE or an empty string when it is missing or unreadable.
 */
package com.obveren.base.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obveren.base.account.UserConfig;
import com.obveren.base.fingerprint.FingerprintState;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.amdroid.tools.DeviceUtils;
import com.torlenex.amdroid.tools.SharedPreferencesUtils;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.android.common.util.Logger;
import com.torlenex.sdk.util.Md5Util;

public class FingerprintUtils {

    /**
     * Values returned by getFingerStatus; callers compare against these constants.
     */
    public static final String STATUS_VALID = "10xx1";
    public static final String STATUS_PENDING = "10xx2";
    public static final String STATUS_NONE = "10xx3";

    private static final String FINGER_KEY = "fingerKey";

    /**
     * Returns true only on API level 23 or higher with a secured keyguard, fingerprint hardware
     * present and at least one fingerprint enrolled; any exception counts as unavailable.
     */
    public static boolean isFingerprintAvailable() {
        try {
            Context context = ApplicationHolder.getApplication();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }

            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            //设备通过密码，PIN或者图案进行了保护
            if (!keyguardManager.isKeyguardSecure()) {
                return false;
            }

            FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);
            return fingerprintManager.isHardwareDetected() //判断设备硬件是否支持指纹识别
                    && fingerprintManager.hasEnrolledFingerprints(); //判断是否至少注册了一个指纹
        } catch (Exception e) {
            Logger.e(e);
        }
        return false;
    }

    /**
     * 指纹可用且指纹支付已完成绑定
     */
    public static boolean isFingerprintBound() {
        // Same result as isFingerprintReady, but the device checks run first here, while
        // isFingerprintReady reads preferences first and skips the system calls when no key is
        // stored.
        return isFingerprintAvailable() && CollectionUtils.isNotEmpty(getFingerKeyToken());
    }

    /**
     * 指纹可用且指纹绑定
     */
    public static boolean isFingerprintWithToken() {
        // Decided by the value UserConfig holds, not by the key stored in this class's
        // preferences.
        return  isFingerprintAvailable() && !TextUtils.isEmpty(UserConfig.getFingerprintPayEcard());
    }

    /**
     * 指纹可用且指纹绑定
     */
    public static boolean isFingerprintWithUserId() {
        return !TextUtils.isEmpty(UserConfig.getFingerprintPayLianlian()) && isFingerprintAvailable();
    }

    /**
     * 指纹可用和指纹key存在
     */
    public static boolean isFingerprintReady() {
        return CollectionUtils.isNotEmpty(getFingerKeyToken()) && isFingerprintAvailable();
    }


    /**
     * 保存指纹payKey
     */
    public static void saveFingerKey() {
        // Including the current time in the hash makes each call produce a different key, which
        // replaces any earlier key for the same user.
        String fingerKey = Md5Util.getMd5(UserConfig.getUserId() + DeviceUtils.getDeviceId() + System.currentTimeMillis());
        saveFingerKey(fingerKey);
    }


    public static String saveFingerKey(String fingerKey) {
        String key = UserConfig.getUserId() + FINGER_KEY;

        FingerprintState value = new FingerprintState();
        value.setName(fingerKey);
        // A fresh key always starts disabled; markFingerKeyVerified sets it to true later.
        value.setEnabled(false);

        Gson gson = new Gson();
        String json = gson.toJson(value);
        SharedPreferencesUtils.putString(key, json);

        // Returns the stored JSON so the caller has exactly what was saved.
        return json;
    }



    /**
     * 清除指纹payKey
     */
    public static void clearFingerKey() {
        String key = UserConfig.getUserId() + FINGER_KEY;
        // Writing an empty string rather than removing the entry sends both readers into their
        // empty-JSON branch.
        SharedPreferencesUtils.putString(key, "");
    }


    /**
     * 返回已保存的指纹状态
     */
    public static String getFingerStatus() {
        String key = UserConfig.getUserId() + FINGER_KEY;
        String json = SharedPreferencesUtils.getStringOrDefault(key, "");
        if (CollectionUtils.isNotEmpty(json)) {
            try {
                Gson gson = new Gson();
                FingerprintState value = gson.fromJson(json, FingerprintState.class);
                if (CollectionUtils.isNotEmpty(value)) {
                    // Mapping: enabled gives STATUS_PENDING, a named key that is not yet enabled
                    // gives STATUS_VALID, and anything else, including malformed JSON, gives
                    // STATUS_NONE.
                    if (value.isEnabled()) {
                        return STATUS_PENDING;
                    } else if (CollectionUtils.isNotEmpty(value.getName())) {
                        return STATUS_VALID;
                    } else {
                        return STATUS_NONE;
                    }
                } else {
                    return STATUS_NONE;
                }
            } catch (Exception e) {
                return STATUS_NONE;
            }
        } else {
            return STATUS_NONE;
        }
    }

    public static String getFingerKeyToken() {
        String key = UserConfig.getUserId() + FINGER_KEY;
        String json = SharedPreferencesUtils.getStringOrDefault(key, "");
        if (CollectionUtils.isNotEmpty(json)) {
            try {
                Gson gson = new Gson();
                FingerprintState value = gson.fromJson(json, FingerprintState.class);
                if (CollectionUtils.isNotEmpty(value)) {
                    return value.getName();
                } else {
                    return "";
                }
            } catch (Exception e) {
                return "";
            }
        } else {
            return "";
        }
    }


    /**
     * 将已保存的指纹key标记为已启用
     */
    public static void markFingerKeyVerified() {
        String key = UserConfig.getUserId() + FINGER_KEY;
        String json = SharedPreferencesUtils.getStringOrDefault(key, "");
        // Unlike the readers, this method has no try block, so malformed JSON lets Gson's
        // exception propagate to the caller.
        if (CollectionUtils.isNotEmpty(json)) {
            Gson gson = new Gson();
            FingerprintState value = gson.fromJson(json, FingerprintState.class);
            if (CollectionUtils.isNotEmpty(value)) {
                // A record without a name is left untouched, so a cleared key can't become
                // enabled.
                if (CollectionUtils.isNotEmpty(value.getName())) {
                    value.setEnabled(true);
                    SharedPreferencesUtils.putString(key, new Gson().toJson(value));
                }
            }
        }
    }

}
