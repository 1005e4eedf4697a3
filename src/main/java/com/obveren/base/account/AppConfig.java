/*
 * Gives static access to app-wide settings. The test flag and the version string live only in
 * memory and are lost on restart, while the push id, area and layer tags and the install flag are
 * stored through PrefsUtil. The version must be set through setMemoryCache; until then
 * getVersionName returns null and checkGuidePageVersion compares against null.
 */
package com.obveren.base.account;

import android.provider.Settings;
import android.text.TextUtils;

import com.obveren.base.utils.ChannelUtils;
import com.obveren.core.utils.PrefsUtil;
import com.torlenex.android.common.util.ApplicationHolder;

/**
 * 应用配置：测试模式、应用版本号、推送id及各类缓存标记
 */
public class AppConfig {
    private static boolean testMode;
    private static String appVersion;

    public static boolean isTestMode() {
        return testMode;
    }

    public static void setTestMode(boolean isTestMode) {
        testMode = isTestMode;
    }

    /**
     * 应用版本号
     */
    public static String getMemoryCache() {
        return appVersion;
    }

    public static void setMemoryCache(String version) {
        appVersion = version;
    }

    public static String getVersionName() {
        return getMemoryCache();
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(ApplicationHolder.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 渠道号
     */
    public static String getDeviceInfoText() {
        return ChannelUtils.getChannel();
    }

    /**
     * 当前版本未展示过引导页时返回true
     */
    public static boolean checkGuidePageVersion() {
        // Compares the stored guide version with the in-memory version: stored "2.1" and current
        // "2.2" give true, and after UserConfig.setGuidePageVersion with the current version it
        // gives false.
        return !TextUtils.equals(PrefsUtil.getString(UserConfig.GUIDE_PAGE_VERSION), getMemoryCache());
    }

    public static boolean isFirstUserAfterInstall() {
        // Defaults to true when nothing is stored, so a fresh install reports first use until
        // setFirstUserAfterInstall(false) is called.
        return PrefsUtil.getBooleanOrDefault("FIRST_USE_AFTER_INSTALL", true);
    }

    public static void setFirstUserAfterInstall(boolean first) {
        PrefsUtil.putBoolean("FIRST_USE_AFTER_INSTALL", first);
    }

    public static String getPushId() {
        return PrefsUtil.getString("PUSH_ID");
    }

    public static void setPushId(String pushId) {
        PrefsUtil.putString("PUSH_ID", pushId);
    }

    public static String getAreaTag() {
        return PrefsUtil.getString("AREA_TAG");
    }

    public static void setAreaTag(String tag) {
        PrefsUtil.putString("AREA_TAG", tag);
    }

    public static String getAreaListETag() {
        return PrefsUtil.getString("AREA_LIST_ETAG");
    }

    public static void setAreaListETag(String eTag) {
        PrefsUtil.putString("AREA_LIST_ETAG", eTag);
    }

    public static String getActivityLayerTag() {
        return PrefsUtil.getString("ACTIVITY_LAYER_TAG");
    }

    public static void setActivityLayerTag(String tag) {
        PrefsUtil.putString("ACTIVITY_LAYER_TAG", tag);
    }

    public static void setScreenShot(String path) {
        PrefsUtil.putString("SCREEN_SHOT", path);
    }
}
