/*
 * Converts strings to and from URL-safe Base64 without padding or line breaks, and turns any
 * failure, including null input, into an empty string.
 */
package com.torlenex.android.common.util;

public class Base64Util {

    /**
     * Base64 解码（URL 安全、无填充、无换行）
     */
    public static String decodeBase64(String str) {
        try {
            // Normalises standard Base64 to the URL-safe alphabet before decoding, so "a+b/c="
            // becomes "a-b_c". A space is treated like '+'.
            str = str.replace(' ', '-');
            str = str.replace('+', '-');
            str = str.replace('/', '_');
            str = str.replace("=", "");
            str = str.replace("\n", "");
            // Bytes become text with the platform default charset, which matches the getBytes call
            // in encodeBase64.
            str = new String(android.util.Base64.decode(str.getBytes(), android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP | android.util.Base64.URL_SAFE));
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Base64 编码（URL 安全、无填充、无换行）
     */
    public static String encodeBase64(String str) {
        try {
            return android.util.Base64.encodeToString(str.getBytes(), android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP | android.util.Base64.URL_SAFE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
