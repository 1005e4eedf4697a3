package com.obveren.shopping.urls;

/**
 * Reads optional model fields: a field the server left out stays null and reads as the default.
 */
public class ModelFieldUtils {

    public static <T> T getOrDefault(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

    public static int toIntOrDefault(Integer value, int defaultValue) {
        return value != null ? value : defaultValue;
    }
}
