/*
 * Builds a DingTalk text message, with optional @-mentions, as JSON and POSTs it to the given
 * webhook URL on the shared background pool, so the caller returns at once. The result never
 * reaches the caller: the response code and any exception go only to LogUtil, and appear only
 * while logging is enabled.
 */
package com.torlenex.sdk.util;

import com.torlenex.sdk.component.ThreadPoolHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 钉钉机器人消息：在后台线程把文本消息 POST 到机器人的 webhook 地址
 */
public class DingTalkUtil {

    /**
     * atMobiles may be null, in which case the "at" object carries only isAtAll; url and text are
     * used as given.
     */
    public static void sendMsg(final String url, final String text, final List<String> atMobiles, final boolean atAll) {
        ThreadPoolHelper.getInstance().getBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject msg = new JSONObject();
                    msg.put("msgtype", "text");
                    msg.put("text", new JSONObject().put("content", text));
                    JSONObject at = new JSONObject().put("isAtAll", atAll);
                    if (atMobiles != null) {
                        at.put("atMobiles", new JSONArray(atMobiles));
                    }
                    msg.put("at", at);
                    // Any failure from here on, such as a malformed url or no network, lands in
                    // the outer catch and is only logged.
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                        OutputStream out = connection.getOutputStream();
                        try {
                            out.write(msg.toString().getBytes("UTF-8"));
                        } finally {
                            // The body is closed before the response code is read, so the full
                            // request is written first.
                            out.close();
                        }
                        LogUtil.e("DingTalk:" + connection.getResponseCode());
                    } finally {
                        // Runs even when writing or reading fails, so the connection is always
                        // released.
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
        });
    }
}
