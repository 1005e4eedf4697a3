package io.rong.imkit.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.rong.imlib.model.Conversation;

/** Stand-in for the RongCloud IM kit (see io.rong.imkit.RongIM): a button below the conversation's messages. */
public interface IPluginModule {
    String obtainTitle(Context context);

    /** The user tapped the button in the conversation screen of targetId. */
    void onClick(Activity activity, Conversation.ConversationType conversationType, String targetId);

    /** The screen's activity results, for a plugin that started an activity. */
    default void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
