/*
 * Built by ShareManager's report; platform is null when a WeChat response arrives with no share
 * pending.
 */
package com.torlenex.android.share;

/**
 * 一次分享的结果：结果类型（ShareConstants.EventType）和平台（ShareConstants.Platform）
 */
public class ShareEvent {
    public final String eventType;
    public final String platform;

    public ShareEvent(String eventType, String platform) {
        this.eventType = eventType;
        this.platform = platform;
    }
}
