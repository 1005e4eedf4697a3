package com.torlenex.android.lib.elitewebchat.webchat.Interface;

/**
 * IBaseBinder interface
 * @see com.torlenex.android.lib.elitewebchat.webchat.Interface.IBaseBinder
 */
public interface INotificationCustom extends IBaseBinder {

    /**
     * show Notification When Foreground{boolean}
     */
    public boolean showNotificationWhenForeground();

}
