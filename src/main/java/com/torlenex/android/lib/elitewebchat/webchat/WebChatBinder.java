/*
 * Maps each point name to the fully qualified name of its bound class, for later lookup.
 */
package com.torlenex.android.lib.elitewebchat.webchat;

import java.util.HashMap;
import java.util.Map;

public class WebChatBinder {

    private static Map<String, String> customBindMap = new HashMap<>();

    private WebChatBinder() {
    }

    /**
     * 绑定点击事件处理类
     */
    public static void bindCustomPoint(@WebChatConstants.PointCutEnum String name, Class key) {
        // A null class is ignored, and binding a name again replaces its earlier class.
        if (key != null && key.getName() != null) {
            customBindMap.put(name, key.getName());
        }
    }

    /**
     * 获取绑定的类
     */
    public static String getCustomByName(String name) {
        return customBindMap.get(name);
    }
}
