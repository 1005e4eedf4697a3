/*
 * Converts strings to and from unpadded URL-safe Base64, using the platform default charset for
 * the bytes; both methods report any exception to the crash reporter and return an empty string
 * instead of throwing.
 */
package com.obveren.core.utils;

import android.util.Base64;

import com.torlenex.android.common.crash.CrashReporter;

/**
 * description: Base64 encode/decode
 */
public class Base64Util {
    public static String decode(String str_encode) {
        try {
            // Moves input onto the URL-safe alphabet and strips padding and line breaks, so
            // "a+b/c=" becomes "a-b_c"; a space is read as '-' as well.
            str_encode = str_encode.replace(' ', '-');
            str_encode = str_encode.replace('+', '-');
            str_encode = str_encode.replace('/', '_');
            str_encode = str_encode.replace("=", "");
            str_encode = str_encode.replace("\n", "");
            byte[] byte_encode = str_encode.getBytes();

            byte[] temp = Base64.decode(byte_encode, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);//base64解码 url_safe
            String str = new String(temp);
            return str;
        } catch (Exception e) {
            CrashReporter.report(e);
        }
        return "";
    }

    public static String encode(String str) {
        try {
            byte[] temp = str.getBytes();
            String str_encode = Base64.encodeToString(temp, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            return str_encode;
        } catch (Exception e) {
            CrashReporter.report(e);
        }
        return "";
    }
}
