/*
 * Collects string constants used as identifiers across the chat library, plus a source-only
 * annotation for marking point names.
 */
package com.torlenex.android.lib.elitewebchat.webchat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WebChatConstants {
    /**
     * 对话操作点击事件
     */
    public static final String CONVERSATION_OPERATION_POINT = "CONVERSATION_OPERATION_POINT";

    /**
     * 对话的点击事件
     */
    public static final String CONVERSATION_UI_POINT = "CONVERSATION_UI_POINT";

    /**
     * 消息栏点击的替换
     */
    public static final String NOTIFICATION_POINT = "NOTIFICATION_POINT";



    /**
     * 使用文档的位置
     */
    public static final String DOC_ADDRESS = "https://wiki.docs.example/pages/viewpage.action?pageId=8414190";


    //高德地图的key，调用者要改成自己的key
    public static final String MAPKEY_MAP = "com.amap.api.v2.apikey";
    public static final String SERVERKEY = "com.amap.api.v2.serverkey";


    public static final String ACTION_CRM_NOTIFICATION_CLICK = "ACTION_CRM_NOTIFICATION_CLICK";



    /**
     * SOURCE retention drops this annotation at compile time, so it checks nothing at runtime.
     * WebChatBinder.bindCustomPoint marks its name parameter with it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PointCutEnum {
    }
}
