/*
 * Turns raw values into display strings: prices truncated to two decimals, second counts shown as
 * hh:mm:ss, and eight-character date strings shown with Chinese year, month and day markers.
 */
package com.torlenex.mall.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class FormatUtils {

    /**
     * A null price gives "0.00" and a non-numeric price gives null. FLOOR rounds toward negative
     * infinity, so "12.349" gives "12.34" and "-1.001" gives "-1.01".
     */
    public static String formatPrice(String price) {
        if (price == null) {
            return "0.00";
        }

        try {
            Double price_num = Double.valueOf(price);
            DecimalFormat decimalFormat = new DecimalFormat();
            // 设置尾数截取方式为做截断
            decimalFormat.setRoundingMode(RoundingMode.FLOOR);
            // 保留小数点后两位
            decimalFormat.applyPattern("0.00");
            return decimalFormat.format(price_num);
        } catch (NumberFormatException e) {
        }

        return null;
    }

    /**
     * Takes a count of seconds. For example, 3725 gives 1 hour, leaving 125, which gives 2 minutes
     * and 5 seconds: "01:02:05". Hours above 99 print every digit.
     */
    public static String formatDuration(long duration) {
        long hours = duration / 3600;
        duration %= 3600;
        long minutes = duration / 60;
        long seconds = duration % 60;
        return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }

    public static String padTwoDigits(long value) {
        return value < 10 ? ("0" + value) : ("" + value);
    }

    /**
     * Expects a string whose first eight characters are year, month and day, so "12345678" gives
     * "1234年56月78日". A non-null string shorter than six characters throws
     * StringIndexOutOfBoundsException.
     */
    public static String formatDate(String dateStr) {
        if (dateStr == null) {
            return "";
        }
        return dateStr.substring(0, 4) + "年" + dateStr.substring(4, 6) + "月" + dateStr.substring(6) + "日";
    }
}
