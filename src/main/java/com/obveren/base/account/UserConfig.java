package com.obveren.base.account;

/**
 * UserConfig2 的另一名称；手机号即登录账号
 */
public class UserConfig extends UserConfig2 {

    public static String getMobile() {
        return getLoginAcctName();
    }
}
