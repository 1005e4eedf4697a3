package com.obveren.account.helper;

/**
 * 账户模块的eventBus码表（不可与EventCodes的2002-2006重复）
 */
public class EventBusActionConstants {
    /**
     * 登录页任意点击：退出帐号删除状态
     */
    public static final int EVENT_CODE_3000 = 3000;
    /**
     * 登录页选中历史帐号：(手机号, 帐号列表)
     */
    public static final int EVENT_CODE_3001 = 3001;
    /**
     * 注册成功：关闭登录页
     */
    public static final int EVENT_CODE_3003 = 3003;
}
