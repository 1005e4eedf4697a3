package com.torlenex.amdroid.tools;

import com.google.gson.Gson;

import java.util.regex.Pattern;

/**
 * Phone-number checks and the value comparison that screens use to skip unchanged data.
 */
public class PhoneUtils {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Gson GSON = new Gson();

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMobileNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /**
     * Equal by value: two nulls are equal, equals() decides first, and otherwise two objects are
     * equal when all their fields are (lists element by element), as server models have no
     * equals() of their own.
     */
    public static boolean isEqual(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a.equals(b)) {
            return true;
        }
        return GSON.toJsonTree(a).equals(GSON.toJsonTree(b));
    }
}
