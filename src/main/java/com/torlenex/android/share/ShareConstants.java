/*
 * String keys shared by the share code: the app id handed to the WeChat SDK, the outcomes stored
 * in ShareEvent.eventType and the platform keys.
 */
package com.torlenex.android.share;

/**
 * 分享与第三方登录的常量
 */
public class ShareConstants {

    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * 分享结果（ShareEvent.eventType）
     */
    public static class EventType {
        public static final String SHARE_SUCCESS_EVENT = "share_success";
        public static final String SHARE_FAIL_EVENT = "share_fail";
        public static final String SHARE_CANCEL_EVENT = "share_cancel";
    }

    /**
     * 分享平台（ShareEvent.platform，分享链接的 platforms 参数）
     */
    public static class Platform {
        /**
         * Matched by exact string comparison in ShareManager's switches, so a link's platforms
         * list must spell them this way.
         */
        public static final String WX_FRIEND = "wxFriend";
        public static final String WX_TIMELINE = "wxTimeline";
        public static final String QQ = "qq";
        public static final String QZONE = "qzone";
        public static final String WEIBO = "weibo";
        public static final String CLIPBOARD = "clipboard";
        public static final String PHOTO_ALBUM = "photoAlbum";
    }
}
