package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/** Stand-in for RongCloud IM (see io.rong.imlib.RongIMClient): a message that carries a local file by its Uri. */
public class FileMessage extends MessageContent {
    private final Uri localUri;

    private FileMessage(Uri localUri) {
        this.localUri = localUri;
    }

    public static FileMessage obtain(Uri localUri) {
        return new FileMessage(localUri);
    }

    public Uri getLocalUri() {
        return localUri;
    }
}
