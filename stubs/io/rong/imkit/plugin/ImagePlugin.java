/*
 * onClick records the conversation and asks the system for content of mimeType under requestCode.
 * A matching successful result then sends the picked Uri to that conversation, wrapped by
 * contentOf, which subclasses override.
 */
package io.rong.imkit.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

/** Stand-in for the RongCloud IM kit (see io.rong.imkit.RongIM): picks an image on the device and sends it. */
public class ImagePlugin implements IPluginModule {
    private final String title;
    private final String mimeType;
    private final int requestCode;
    private Conversation.ConversationType conversationType;
    private String targetId;

    public ImagePlugin() {
        this("图片", "image/*", 0x1e01);
    }

    protected ImagePlugin(String title, String mimeType, int requestCode) {
        this.title = title;
        this.mimeType = mimeType;
        this.requestCode = requestCode;
    }

    @Override
    public String obtainTitle(Context context) {
        return title;
    }

    @Override
    public void onClick(Activity activity, Conversation.ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType(mimeType), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, contentOf(data.getData())), null, null, null);
        }
    }

    protected MessageContent contentOf(Uri uri) {
        return ImageMessage.obtain(uri);
    }
}
