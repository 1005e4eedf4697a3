/*
 * Adds a rating button to the RongIM conversation's plugin area; clicking it opens the rating
 * dialog for the current session's chatId.
 */
package com.torlenex.android.lib.elitewebchat.im;

import android.app.Activity;
import android.content.Context;

import com.torlenex.android.lib.elitewebchat.core.SessionManager;
import com.torlenex.android.lib.elitewebchat.util.RatingDialogHelper;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * 会话中的“评价”按钮：为当前（或刚结束的）聊天打分
 */
public class CustomerPlugin implements IPluginModule {

    @Override
    public String obtainTitle(Context context) {
        return "评价";
    }

    @Override
    public void onClick(Activity activity, Conversation.ConversationType conversationType, String targetId) {
        // With no session there is nothing to rate and the click is ignored; chatId survives
        // endChat, so a finished chat can still be rated.
        if (SessionManager.getInstance().getSession() == null) {
            return;
        }
        RatingDialogHelper.showRatingDialog(activity, SessionManager.getInstance().getSession().getChatId());
    }
}
