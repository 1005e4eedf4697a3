/*
 * Holds server error codes as int constants whose names repeat their own values, from 1014 to 1016
 * and from 1020 to 1033.
 */
package com.obveren.shopping.urls;

public class ErrorCodeConstants {
    /**
     * Nothing here says what a code means, so check where each one is used before changing a
     * value.
     */
    public static final int errorCode1014 = 1014;
    public static final int errorCode1015 = 1015;
    public static final int errorCode1016 = 1016;
    public static final int errorCode1020 = 1020;
    public static final int errorCode1021 = 1021;
    public static final int errorCode1022 = 1022;
    public static final int errorCode1023 = 1023;
    public static final int errorCode1024 = 1024;
    public static final int errorCode1025 = 1025;
    public static final int errorCode1026 = 1026;
    public static final int errorCode1027 = 1027;
    public static final int errorCode1028 = 1028;
    public static final int errorCode1029 = 1029;
    public static final int errorCode1030 = 1030;
    public static final int errorCode1031 = 1031;

    public static final int errorCode1032 = 1032;
    public static final int errorCode1033 = 1033;
}
