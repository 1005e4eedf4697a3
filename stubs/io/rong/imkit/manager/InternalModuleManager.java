package io.rong.imkit.manager;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the RongCloud IM kit (see io.rong.imkit.RongIM): the plugins of the kit's optional modules
 * (calls and the like). None of them is part of the stand-in, so the list is empty.
 */
public class InternalModuleManager {
    private static final InternalModuleManager instance = new InternalModuleManager();

    public static InternalModuleManager getInstance() {
        return instance;
    }

    public List<IPluginModule> getInternalPlugins(Conversation.ConversationType conversationType) {
        return new ArrayList<>();
    }
}
