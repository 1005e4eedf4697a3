package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/** Stand-in for RongCloud IM (see io.rong.imlib.RongIMClient): a short video, by the Uri of its file. */
public class SightMessage extends MessageContent {
    private final Uri localPath;

    private SightMessage(Uri localPath) {
        this.localPath = localPath;
    }

    public static SightMessage obtain(Uri localPath) {
        return new SightMessage(localPath);
    }

    public Uri getLocalPath() {
        return localPath;
    }
}
