package com.obveren.crm;

import com.torlenex.android.lib.elitewebchat.webchat.Interface.INotificationCustom;

public class ChatNotificationCustom implements INotificationCustom {

    @Override
    public boolean showNotificationWhenForeground() {
        if (CustomerChatUtils.isNotificationEnabled()) {
            return true;
        }
        return false;
    }
}
