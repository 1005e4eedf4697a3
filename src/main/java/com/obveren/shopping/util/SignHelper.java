/*
 * Signs a parameter map. Sorted keys are joined as key=value pairs with '&', then "&key=" and
 * signKeySuffix are appended, and the UTF-8 bytes are hashed with MD5 and uppercased. Null values
 * sign as empty strings, and an encoding failure returns an empty string.
 */
package com.obveren.shopping.util;

import com.android.dingtalk.share.ddsharemodule.algorithm.MD5;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Map;

public class SignHelper {
    public static final String signKeySuffix = "";


    public static String signParams(Map<String, String> params) {
        Object[] array = params.keySet().toArray();
        // Sorting makes the signature independent of the map's iteration order.
        Arrays.sort(array);
        StringBuffer sb = new StringBuffer();
        boolean isFirst = true;
        for (Object key : array){
            if (isFirst) {
                isFirst = false;
            }else {
                sb.append("&");
            }
            sb.append(key).append("=");

            String value = "";
            Object objValue = params.get(key);
            if (objValue != null){
                value = objValue.toString();
            }
            sb.append(value);
        }

        sb.append("&key=");
        sb.append(signKeySuffix);

        try {
            return MD5.getMessageDigest(sb.toString().getBytes("UTF8")).toUpperCase();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";

    }

}
