/*
 * Another name for the login helper; getInstance still returns the WeChatLoginHelper instance.
 */
package com.torlenex.android.share;

/**
 * WeChatLoginHelper 的另一个名字（同一个登录，同一个实例）
 */
public class WechatLoginHelper extends WeChatLoginHelper {

    public interface LoginListener extends Callback {
    }

    private WechatLoginHelper() {
    }
}
