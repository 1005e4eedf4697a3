/*
 * Reads and writes the signed-in user's profile and per-user flags through PrefsUtil, one key per
 * value. Login state is not stored on its own; it is derived from the token, so whatever empties
 * the token also makes isLoggedIn false. Some getters share a key, such as getMobile and
 * getLoginAcctName.
 */
package com.obveren.base.account;

import android.text.TextUtils;

import com.obveren.core.utils.PrefsUtil;

/**
 * 用户信息配置：登录状态、token、账号等，保存在SharedPreferences中，重启后仍在
 */
public class UserConfig {
    /**
     * These names are the stored keys; renaming one loses the value saved under the old name on
     * existing installs.
     */
    private static final String USER_TOKEN = "USER_TOKEN";
    private static final String USER_ID = "USER_ID";
    private static final String USER_NAME = "USER_NAME";
    private static final String USER_AVATAR = "USER_AVATAR";
    private static final String LOGIN_ACCT_NAME = "LOGIN_ACCT_NAME";
    private static final String USER_BIRTHDAY = "USER_BIRTHDAY";
    private static final String USER_MOTTO = "USER_MOTTO";
    private static final String USER_REAL_NAME = "USER_REAL_NAME";
    private static final String USER_SEX = "USER_SEX";
    /**
     * Package-private so AppConfig can compare the stored guide version with the current one;
     * setGuidePageVersion writes it.
     */
    static final String GUIDE_PAGE_VERSION = "GUIDE_PAGE_VERSION";

    /**
     * 有token即为已登录
     */
    public static boolean isLoggedIn() {
        // Both a null and an empty token read as logged out.
        return !TextUtils.isEmpty(getUserToken());
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static String getUserToken() {
        return PrefsUtil.getString(USER_TOKEN);
    }

    public static void setUserToken(String token) {
        // Writing the token is what changes isLoggedIn; nothing here checks it against the server.
        PrefsUtil.putString(USER_TOKEN, token);
    }

    public static String getUserId() {
        return PrefsUtil.getString(USER_ID);
    }

    public static void setUserId(String userId) {
        PrefsUtil.putString(USER_ID, userId);
    }

    public static String getUserName() {
        return PrefsUtil.getString(USER_NAME);
    }

    public static void setUserName(String userName) {
        PrefsUtil.putString(USER_NAME, userName);
    }

    public static String getUserAvatar() {
        return PrefsUtil.getString(USER_AVATAR);
    }

    public static void setUserAvatar(String avatar) {
        PrefsUtil.putString(USER_AVATAR, avatar);
    }

    /**
     * 登录账号，即手机号
     */
    public static String getLoginAcctName() {
        return PrefsUtil.getString(LOGIN_ACCT_NAME);
    }

    public static void setLoginAcctName(String loginAcctName) {
        PrefsUtil.putString(LOGIN_ACCT_NAME, loginAcctName);
    }

    public static String getUserBirthday() {
        return PrefsUtil.getString(USER_BIRTHDAY);
    }

    public static void setUserBirthday(String birthday) {
        PrefsUtil.putString(USER_BIRTHDAY, birthday);
    }

    public static String getUserMotto() {
        return PrefsUtil.getString(USER_MOTTO);
    }

    public static void setUserMotto(String motto) {
        PrefsUtil.putString(USER_MOTTO, motto);
    }

    public static String getUserRealName() {
        return PrefsUtil.getString(USER_REAL_NAME);
    }

    public static void setUserRealName(String realName) {
        PrefsUtil.putString(USER_REAL_NAME, realName);
    }

    public static String getUserSex() {
        return PrefsUtil.getString(USER_SEX);
    }

    public static void setUserSex(String sex) {
        PrefsUtil.putString(USER_SEX, sex);
    }

    public static void setMyAccountRedPoint(String redPoint) {
        PrefsUtil.putString("MY_ACCOUNT_RED_POINT", redPoint);
    }

    public static void setShoppingBagInfo(boolean value) {
        PrefsUtil.putBoolean("SHOPPING_BAG_INFO", value);
    }

    public static void setShowAmount(boolean value) {
        PrefsUtil.putBoolean("SHOW_AMOUNT", value);
    }

    public static void setSpecialCustom(boolean value) {
        PrefsUtil.putBoolean("SPECIAL_CUSTOM", value);
    }

    public static void setAuthenGuide(boolean value) {
        PrefsUtil.putBoolean("AUTHEN_GUIDE", value);
    }

    public static void setBjcgMsgNotice(int value) {
        // Stored as an int, unlike the boolean flags beside it, so a reader must use PrefsUtil's
        // int access under the same key.
        PrefsUtil.putInt("BJCG_MSG_NOTICE", value);
    }

    public static void setGuidePageVersion(String version) {
        PrefsUtil.putString(GUIDE_PAGE_VERSION, version);
    }

    public static long getTimeGesture() {
        return PrefsUtil.getLong("TIME_GESTURE");
    }

    public static void setTimeGesture(long time) {
        PrefsUtil.putLong("TIME_GESTURE", time);
    }

    public static boolean isDiscoverPopShown() {
        // Defaults to false, so the pop counts as not shown until setDiscoverPopShown(true) is
        // stored.
        return PrefsUtil.getBooleanOrDefault("DISCOVER_POP_SHOWN", false);
    }

    public static void setDiscoverPopShown(boolean shown) {
        PrefsUtil.putBoolean("DISCOVER_POP_SHOWN", shown);
    }

    /**
     * 指纹手势解锁
     */
    public static boolean isFingerprintUnlock() {
        // Defaults to false, so unlocking by fingerprint is off until it is turned on.
        return PrefsUtil.getBooleanOrDefault("FINGERPRINT_UNLOCK", false);
    }

    public static void setFingerprintUnlock(boolean value) {
        PrefsUtil.putBoolean("FINGERPRINT_UNLOCK", value);
    }

    /**
     * 指纹支付引导，未关闭前一直显示
     */
    public static boolean isFingerprintPayGuide() {
        // Defaults to true, so the guide keeps showing until setFingerprintPayGuide(false) is
        // stored.
        return PrefsUtil.getBooleanOrDefault("FINGERPRINT_PAY_GUIDE", true);
    }

    public static void setFingerprintPayGuide(boolean value) {
        PrefsUtil.putBoolean("FINGERPRINT_PAY_GUIDE", value);
    }

    public static String getFingerprintPayLianlian() {
        // Each payment channel has its own key, so turning one on leaves the others unchanged.
        return PrefsUtil.getString("FINGERPRINT_PAY_LIANLIAN");
    }

    public static void setFingerprintPayLianlian(String value) {
        PrefsUtil.putString("FINGERPRINT_PAY_LIANLIAN", value);
    }

    public static void setFingerprintPayBjcg(String value) {
        PrefsUtil.putString("FINGERPRINT_PAY_BJCG", value);
    }

    public static String getFingerprintPayEcard() {
        return PrefsUtil.getString("FINGERPRINT_PAY_ECARD");
    }

    public static void setFingerprintPayEcard(String value) {
        PrefsUtil.putString("FINGERPRINT_PAY_ECARD", value);
    }

    /**
     * 手机号即登录账号
     */
    public static String getMobile() {
        // Reads the same LOGIN_ACCT_NAME key as getLoginAcctName, so both change together.
        return getLoginAcctName();
    }
}
