/*
 * Holds fixed chat endpoints, keys and message type codes for the CRM chat, and keeps the
 * visitor's uid and uname in a private SharedPreferences file named CrmConfig. The server, ngs,
 * key and chat-open values are written through PrefsUtil rather than that file. The web chat and
 * ngs URLs come from the constants unless the system property named by
 * ServerUrls.SERVER_URL_PROPERTY is set.
 */
package com.obveren.crm.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.obveren.base.account.ServerUrls;
import com.obveren.core.utils.PrefsUtil;
import com.torlenex.amdroid.tools.DeviceUtils;
import com.torlenex.android.common.util.ApplicationHolder;

public class CrmConfig {

  public static final String WEB_CHAT_URL = "https://chat.example:50134/webchat";
  public static final String NGS_URL = "https://chat.example:50134/ngs";
  public static final String CHAT_APP_KEY = "YOUR_CHAT_APP_KEY";
  public static final String SERVICE_TYPE_CRM = "3101";
  public static final String TARGET_ID_KEY = "targetId";
  public static final int MSG_TYPE_3101 = 3101;
  public static final String MSG_TYPE_3101_STR = "3101";
  public static final String MSG_TYPE_3201 = "3201";
  public static final String MSG_TYPE_3301 = "3301";

  public static final String VISITOR_NAME = "访客";
  public static final String AVATAR_URL =
      "https://pic.example/eb018f94747f9bf637330da08256e04c"
          + "?e=1540183213&token=YOUR_TOKEN";
  /**
   * Read once when the class loads, so later device ID changes are not seen.
   */
  public static final String DEVICE_TOKEN = DeviceUtils.getDeviceId();

  public static void setUid(String uid) {
    getPreferences().edit().putString("uid", uid).apply();
  }

  public static void setUname(String uname) {
    getPreferences().edit().putString("uname", uname).apply();
  }

  public static String getUid() {
    return getPreferences().getString("uid", null);
  }

  public static String getUname() {
    return getPreferences().getString("uname", null);
  }

  /**
   * Relies on ApplicationHolder already holding the application when first called.
   */
  public static SharedPreferences getPreferences() {
    return ApplicationHolder.getApplication().getSharedPreferences("CrmConfig", Context.MODE_PRIVATE);
  }

  /**
   * Empties the whole CrmConfig file, uid and uname included; values set through PrefsUtil are not
   * touched here.
   */
  public static void clearSession() {
    getPreferences().edit().clear().apply();
  }

  public static void setServer(String server) {
    PrefsUtil.putString("crm_server", server);
  }

  public static void setNgs(String ngs) {
    PrefsUtil.putString("crm_ngs", ngs);
  }

  public static void setRmKey(String rmKey) {
    PrefsUtil.putString("crm_rmkey", rmKey);
  }

  public static void setChatOpen(boolean isOpen) {
    PrefsUtil.putBoolean("XN_CHAT_OPEN", isOpen);
  }

  public static String getWebChatUrl() {
    return chatUrl(WEB_CHAT_URL, "webchat");
  }

  public static String getNgsUrl() {
    return chatUrl(NGS_URL, "ngs");
  }

  /**
   * With the server setting mall.server.url, the chat server is its path chat/.
   */
  private static String chatUrl(String url, String path) {
    String setting = System.getProperty(ServerUrls.SERVER_URL_PROPERTY);
    return setting == null || setting.isEmpty() ? url : setting + "chat/" + path;
  }

  public static String getChatAppKey() {
    return CHAT_APP_KEY;
  }
}
