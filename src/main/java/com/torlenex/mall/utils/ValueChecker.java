/*
 * Returns true when the value is non-null and its text is neither empty nor exactly 0, so 0.0
 * passes.
 */
package com.torlenex.mall.utils;

/**
 * 数据值判断
 */
public class ValueChecker {

    public static boolean isNonEmptyAndNonZero(Object value) {
        return value != null && !value.toString().equals("") && !value.toString().equals("0");
    }
}
