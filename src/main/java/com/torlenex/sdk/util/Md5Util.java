/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters. If hashing
 * throws, it falls back to a hash-code-based string instead.
 */
package com.torlenex.sdk.util;

import java.security.MessageDigest;

public class Md5Util {
    public static String getMd5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");

            digest.reset();
            // 必须指定编码处理工具类，否则错误
            digest.update(str.getBytes("UTF-8"));

            byte[] b = digest.digest();

            StringBuilder hex = new StringBuilder();
            for (byte value : b) {
                int byteNum = value & 0xFF;
                String item = Integer.toHexString(byteNum);
                // Single-digit values are padded so each byte takes two characters. For example,
                // byte 0x0A gives "a", which becomes "0a".
                if (item.length() == 1) {
                    hex.append("0").append(Integer.toHexString(byteNum));
                } else {
                    hex.append(Integer.toHexString(byteNum));
                }
            }

            return hex.toString();

        } catch (Exception e) {
            // Fallback format is hashCode, an underscore, then the length. For example, "ab" gives
            // "3105_2" (97*31+98 = 3105).
            return str.hashCode() + "_" + str.length();
        }
    }
}
