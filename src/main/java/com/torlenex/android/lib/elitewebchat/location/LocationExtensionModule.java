/*
 * Extension module that offers no plugins: getPluginModules returns a new, empty list for every
 * conversation type it is asked about.
 */
package com.torlenex.android.lib.elitewebchat.location;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置扩展模块，配置了高德地图key时注册。选位置要高德地图SDK，本构建没有它，
 * 所以此模块不提供插件。
 */
public class LocationExtensionModule implements IExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // A fresh mutable list is built on each call, so no state is shared between callers.
        return new ArrayList<>();
    }
}
