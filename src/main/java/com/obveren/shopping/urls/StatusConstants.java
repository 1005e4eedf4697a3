/*
 * Names the ints 0, 1 and 2 as shared constants.
 */
package com.obveren.shopping.urls;

public class StatusConstants {
    public static final int valueTwo = 2;
    public static final int valueOne = 1;
    public static final int valueZero = 0;
}
