/*
 * Returns the lowercase hex MD5 of a string's UTF-8 bytes, or an empty string when MD5 or UTF-8 is
 * unavailable.
 */
package com.torlenex.android.lib.elitewebchat.util;

import android.text.TextUtils;


import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 */
public class Md5Util {

    /**
     * md5加密
     *
     * @param str 原始字符串
     * @return 加密后字符串
     */
    public static String md5(String str) {
        // Null or empty input yields an empty string, not the digest of an empty string.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String stringMd5;
        MessageDigest digest = null;
        try {
            // 1,指定加密算法类型
            digest = MessageDigest.getInstance("MD5");
            // 2,将需要加密的字符串转换成byte类型的数组,然后进行哈希
            byte[] bytes = digest.digest(str.getBytes("utf-8"));
            // 3,循环,每个字节求&处理
            stringMd5 = "";
            for (byte b : bytes) {
                // Masking turns a signed byte such as -16 into 240, which prints as f0; single
                // digits such as 0x5 become 05, which keeps the output at 32 characters.
                int temp = b & 0xFF;
                // 4，获取十六进制表示形式，如果temp是1位数据，需要补0
                String hexString = Integer.toHexString(temp);
                if (hexString.length() == 1) {
                    hexString = "0" + hexString;
                }
                stringMd5 += hexString;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
        return stringMd5;
    }
}
