package com.torlenex.mall.utils;

import com.obveren.base.account.UserConfig2;

@Deprecated
public class PreferenceCleaner {

    public static void clearPreferences() {
        UserConfig2.setUserAvatar("");
        UserConfig2.setUserName("");
        UserConfig2.setUserToken("");
        UserConfig2.setMyAccountRedPoint("");
        UserConfig2.setShoppingBagInfo(false);
        UserConfig2.setShowAmount(true);
        UserConfig2.setSpecialCustom(true);
        UserConfig2.setAuthenGuide(true);
        UserConfig2.setBjcgMsgNotice(0);
        //指纹支付
        UserConfig2.setFingerprintUnlock(false);
        UserConfig2.setFingerprintPayLianlian("");
        UserConfig2.setFingerprintPayBjcg("");
        UserConfig2.setFingerprintPayEcard("");
        UserConfig2.setFingerprintPayGuide(true);
    }
}
