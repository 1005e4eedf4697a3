/*
 * Builds the set of input-panel plugins the Rong IM kit shows for a conversation, replacing the
 * default set rather than extending it. The list starts with the image plugin. For group,
 * discussion and private conversations it then adds the kit's internal plugins. The file plugin
 * comes next, and the customer plugin is added last.
 */
package com.torlenex.android.lib.elitewebchat.im;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.manager.InternalModuleManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import com.torlenex.android.lib.elitewebchat.core.SessionManager;

public class ChatExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModules = new ArrayList<>();
        pluginModules.add(new ImagePlugin());

        if (conversationType.equals(Conversation.ConversationType.GROUP)
                || conversationType.equals(Conversation.ConversationType.DISCUSSION)
                || conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            List<IPluginModule> pluginModulesIn = InternalModuleManager.getInstance().getInternalPlugins(conversationType);
            pluginModules.addAll(pluginModulesIn);
        }
        pluginModules.add(new FilePlugin());
        // The session is read from shared state each time the kit asks, so the customer plugin
        // appears only while a session exists at that moment.
        if (SessionManager.getInstance().getSession() != null) {  // 仅会话中显示
            pluginModules.add(new CustomerPlugin());
        }
        return pluginModules;
    }
}
