/*
 * Static string checks: one tests for a mix of ASCII letters and digits, the other masks the
 * middle digits of a phone number.
 */
package com.synono.pay.util;

import android.text.TextUtils;

/**
 * 校验数据格式的工具类
 *
 */
public class CheckDataFormat {


    /**
     * 输入是否是字母+数字组合
     */
    public static boolean isLetterDigit(String str) {
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
        for (int i = 0; i < str.length(); i++) {   //循环遍历字符串
            if (Character.isDigit(str.charAt(i))) {     //用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            }
            if (Character.isLetter(str.charAt(i))) {   //用char包装类中的判断字母的方法判断每一个字符
                isLetter = true;
            }
        }
        // The regex limits input to ASCII, since Character.isLetter alone also accepts non-Latin
        // letters; for example "abc123" passes, while "abcdef" and "abc_12" fail.
        String regex = "^[a-zA-Z0-9]+$";
        // An empty string leaves both flags false, so it returns false.
        boolean isRight = isDigit && isLetter && str.matches(regex);
        return isRight;
    }


    /**
     * 电话号码中间4位隐藏
     */
    public static String phoneNumberHidden(String phoneNumber) {
        // Returns null, not the input, when the number is null, empty or at most 6 characters
        // long.
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() <= 6) {
            return null;
        }
        int length = phoneNumber.length();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char c = phoneNumber.charAt(i);
            // Indexes 3 to 6 become '*', so 13812345678 becomes 138****5678; a 7-character input
            // keeps only its first 3 characters.
            if (i < 3 || i > 6) {
                sb.append(c);
            } else {
                sb.append('*');
            }
        }
        return sb.toString();
    }

}
