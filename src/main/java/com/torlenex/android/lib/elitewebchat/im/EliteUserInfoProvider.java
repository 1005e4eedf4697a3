/*
 * Answers the Rong IM kit's lookups of user ids with a display name and portrait taken from the
 * shared session manager. The current user's own id maps to that user's details. Any other id is
 * treated as the current session's agent. When there is neither a matching user nor a session,
 * null is returned.
 */
package com.torlenex.android.lib.elitewebchat.im;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.torlenex.android.lib.elitewebchat.core.ChatSession;
import com.torlenex.android.lib.elitewebchat.core.ChatUser;
import com.torlenex.android.lib.elitewebchat.core.SessionManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class EliteUserInfoProvider implements RongIM.UserInfoProvider {

    @Override
    public UserInfo getUserInfo(String s) {
        Log.e("EliteUserInfoProvider", "getUserInfo: " + s);
        ChatUser user = SessionManager.getInstance().getUser();
        // With a user set, a null id throws here, because equals is called on it.
        if (user != null && s.equals(user.getId())) {
            Uri portraitImg = null;
            // An empty or missing portrait string gives a null Uri instead of parsing an empty
            // string.
            if (!TextUtils.isEmpty(user.getPortraitUri())) {
                portraitImg = Uri.parse(user.getPortraitUri());
            }

            return new UserInfo(user.getId(), user.getName(), portraitImg);
        } else {
            ChatSession csk = SessionManager.getInstance().getSession();
            if (csk != null) {
                String portrait = csk.getAgent().getPortraitUri();
                Uri portraitImg = TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait);
                // The requested id is kept, so every id other than the user's gets the same agent
                // name and portrait.
                return new UserInfo(s, csk.getAgent().getName(), portraitImg);
            }
        }
        return null;
    }
}
