package com.torlenex.mall.component.msgcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlenex.amdroid.tools.ActivityStack;
import com.torlenex.android.common.util.Logger;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatMsgModel;
import com.torlenex.android.router.Router;
import com.torlenex.mall.component.main.TrcMainActivity;

public class CrmNotificationReceiver extends BroadcastReceiver {
    public CrmNotificationReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WebChatMsgModel chatMsg = intent.getParcelableExtra("content");
        Logger.e("CrmNotificationReceiver", chatMsg.targetId);
        if (ActivityStack.isActivityInStack(TrcMainActivity.class)) {
            Logger.e("CrmNotificationReceiver", "");
            Router.with(context).put("targetId", chatMsg.targetId).open("trmall://customer_service_chat");
        } else {
            Logger.e("CrmNotificationReceiver", "");
            Router.with(context).put("page", "trmall://messageCenter").put("targetId", chatMsg.targetId).open("trmall://main");
            Router.with(context).put("targetId", chatMsg.targetId).open("trmall://customer_service_chat");
        }
    }
}
