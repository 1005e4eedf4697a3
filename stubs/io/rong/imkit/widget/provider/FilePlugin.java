package io.rong.imkit.widget.provider;

import android.net.Uri;

import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;

/** Stand-in for the RongCloud IM kit (see io.rong.imkit.RongIM): picks a file on the device and sends it. */
public class FilePlugin extends ImagePlugin {

    public FilePlugin() {
        super("文件", "*/*", 0x1e02);
    }

    @Override
    protected MessageContent contentOf(Uri uri) {
        return FileMessage.obtain(uri);
    }
}
