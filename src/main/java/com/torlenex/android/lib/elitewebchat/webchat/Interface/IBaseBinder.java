package com.torlenex.android.lib.elitewebchat.webchat.Interface;

/**
 * Base interfaces for adapter to support more UI configuration.
 * { adapter should base on this interface to build interface which is exactly needed }
 * @see com.torlenex.android.lib.elitewebchat.webchat.Interface.INotificationCustom
 * @see com.torlenex.android.lib.elitewebchat.webchat.Interface.IConversationUICustom
 */
public interface IBaseBinder {
}
