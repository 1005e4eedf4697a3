/*
 * URL-encodes a string in UTF-8 form encoding. Null or empty input is logged and returns "".
 */
package com.torlenex.sdk.util;

import android.util.Log;

import java.net.URLEncoder;

public class UrlUtil {
    private static final String TAG = UrlUtil.class.getSimpleName();

    /**
     * 把String数据进行URL编码
     *
     * @param string 要转换的字符串
     */
    public static String toURLEncoded(String string) {
        if (string == null || "".equals(string)) {
            Log.d(TAG, "toURLEncoded error:" + string);
            return "";
        }
        try {
            // The bytes are taken in the platform default charset and then decoded as UTF-8
            // (Android's default), so the text passes through unchanged. URLEncoder then applies
            // form encoding: for example, "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(new String(string.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "toURLEncoded error:" + string, e);
        }

        return "";

    }
}
