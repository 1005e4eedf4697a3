/*
 * Handles clicks on 【…】 spans: 【转人工】 asks for a human agent, and any other span sends its text as
 * a chat message in the current session.
 */
package com.torlenex.android.lib.elitewebchat.robot;

import android.view.View;

import com.torlenex.android.lib.elitewebchat.core.SessionManager;
import com.torlenex.android.lib.elitewebchat.util.ChatMessageSender;

/**
 * 机器人回复消息的点击处理
 */
public class RobotLinkClickHandler implements RobotMessageClickURLSpan.OnLinkClickListener {

    @Override
    public void onClick(View view, String url) {
        System.out.println("onclick: " + url);
        // 人工客服
        if ("【转人工】".equals(url)) {
            ChatMessageSender.transferToAgent();
        } else {
            // Brackets are stripped first, so clicking 【查询订单】 sends 查询订单.
            ChatMessageSender.sendMessage(url.replace("【", "").replace("】", ""),
                    SessionManager.getInstance().getSession().getSessionId());
        }
    }
}
