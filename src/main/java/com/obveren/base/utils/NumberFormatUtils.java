/*
 * Static helpers that turn numbers and numeric strings into two-decimal display text and convert
 * between string, double, float and int. Parse failures fall back to zero instead of throwing, and
 * most text formatters route through formatDouble or parseDoubleSafe.
 */
package com.obveren.base.utils;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.torlenex.android.common.util.Logger;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberFormatUtils {


    /**
     * Null, blank or unparsable text formats as zero; parsed values go through formatDouble, so
     * negatives also become zero.
     */
    public static String formatString(@Nullable String value) {
        if (value == null || "".equals(value.trim())) {
            return formatDouble(0d);
        }
        try {
            return formatDouble(Double.parseDouble(value));
        } catch (Exception e) {
            return formatDouble(0d);
        }
    }


    public static String formatInteger(@Nullable Integer value) {
        // Unlike formatDouble, negatives are kept: -3 gives "-3.00".
        return String.format("%1$2.2f", value == null ? 0d : value * 1.0);
    }


    public static String formatDouble(@Nullable Double value) {
        // Null and negative values print as zero and others round to two places: -1.5 gives
        // "0.00", 3.456 gives "3.46".
        return String.format("%1$2.2f", value == null || value < 0 ? 0 : value);
    }

    /**
     * 只显示小数点后的两位数字
     * 判断条件，如果数字中出现过"."，则说明是double型，修改相应的位数，否则，加上.00
     */
    public static String formatDoubleTrimmed(@Nullable Double value) {
        // Truncates instead of rounding, working on the plain decimal text: 3.456 gives "3.45",
        // 3.5 gives "3.50".
        String str = value == null ? "0"
                : (value.isNaN() || value.isInfinite() ? value + "" : BigDecimal.valueOf(value).toPlainString());
        try {
            // toPlainString avoids exponent form, so 1.0E-4 is handled as "0.00010" and yields
            // "0.00".
            if (!str.contains(".")) {
                return str + ".00";
            }
            String[] split = str.split("\\.");
            if (TextUtils.isEmpty(split[1])) {
                return str + ".00";
            }

            return split[1].length() == 1
                    ? split[0] + "." + split[1] + "0"
                    : (split[1].length() == 2 ? str : (split[1].length() > 2) ? (split[0] + "." + split[1].substring(0, 2)) : str);

        } catch (Exception e) {
            Logger.e(e);
            return str;
        }

    }

    /**
     * 获取double值，保留5位小数
     */
    public static double roundToFiveDecimals(double value) {
        try {
            // Locale.US fixes the decimal point so parseDoubleSafe can read the text back;
            // DecimalFormat rounds half-even here.
            DecimalFormat decimalFormat = new DecimalFormat("0.00000", new DecimalFormatSymbols(Locale.US));
            String s = decimalFormat.format(value);
            return parseDoubleSafe(s);
        } catch (Exception e) {
            Logger.e(e);
        }
        return 0.0;
    }

    /**
     * double 安全转换，表示异常时，还是返回一个默认值
     */
    public static double parseDoubleSafe(String str) {
        try {
            return Double.parseDouble(str);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * double值转换
     *
     * @param aDouble double值对象
     * @return double
     */
    public static double toDoubleValue(Double aDouble) {
        // Goes through string form, so a null Double becomes "null", fails to parse and returns 0.
        return parseDoubleSafe(aDouble+"");
    }

    /**
     * 字符串转Int
     */
    public static int parseIntSafe(String str){
        // Parses as double and truncates toward zero: "3.9" gives 3, "-3.9" gives -3, bad text
        // gives 0.
        return (int)parseDoubleSafe(str);
    }

    /**
     * double 转 Int
     */
    public static int toIntValue(double aDouble){
        return (int)toDoubleValue(aDouble);
    }


    /**
     * float 安全转换，异常时，还是返回一个默认值
     */
    public static float parseFloatSafe(String str) {
        try {
            return Float.parseFloat(str);
        } catch (Exception e) {
        }
        return 0;
    }
    /**
     * 格式化 float字段,保留2位小数
     */
    public static String formatFloat(float value) {
        // Keeps negatives and rounds to two places, like formatInteger.
        return String.format("%1$2.2f", value);
    }

    /**
     * 格式化 String 字段,保留2位小数
     */
    public static String formatRawString(String value) {
        // Null or unparsable text prints as zero.
        return String.format("%1$2.2f", parseDoubleSafe(value));
    }


    /**
     * double 转换为 step 的整数倍
     */
    public static double roundToStep(double value, double step) {
        // Both values are scaled to thousandths and rounded, then integer division truncates
        // toward zero: value 1.27, step 0.25 gives 1270 / 250 = 5, so 1.25. A step below 0.0005
        // scales to 0 and the division throws ArithmeticException.
        int i0 = (int) Math.round(value * 1000);
        int i1 = (int) Math.round(step * 1000);
        return (i0 / i1) * step;
    }



}
