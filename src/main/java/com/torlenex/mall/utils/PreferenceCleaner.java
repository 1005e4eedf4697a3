/*
 * Deprecated helper that writes default values into the stored user settings: profile fields and
 * token are emptied, several display and guide flags are reset to true, and the notice counter
 * goes to 0.
 */
package com.torlenex.mall.utils;

import com.obveren.base.account.UserConfig;

@Deprecated
public class PreferenceCleaner {

    public static void clearPreferences() {
        UserConfig.setUserAvatar("");
        UserConfig.setUserName("");
        UserConfig.setUserToken("");
        UserConfig.setUserBirthday("");
        UserConfig.setUserMotto("");
        UserConfig.setUserRealName("");
        UserConfig.setUserSex("");
        UserConfig.setMyAccountRedPoint("");
        UserConfig.setShoppingBagInfo(false);
        UserConfig.setShowAmount(true);
        UserConfig.setSpecialCustom(true);
        UserConfig.setAuthenGuide(true);
        UserConfig.setBjcgMsgNotice(0);
        //指纹支付
        UserConfig.setFingerprintUnlock(false);
        UserConfig.setFingerprintPayLianlian("");
        UserConfig.setFingerprintPayBjcg("");
        UserConfig.setFingerprintPayEcard("");
        UserConfig.setFingerprintPayGuide(true);
    }
}
