/*
 * Static helpers for money-style numbers. They parse strings with a zero fallback, format values
 * to two decimals or to a trimmed form, and write prices into a TextView with a zero fraction
 * hidden.
 */
package com.obveren.shopping.util;

import android.support.annotation.Nullable;
import android.widget.TextView;


import org.jetbrains.annotations.NotNull;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberFormatter {

    /**
     * Null, blank or unparseable input yields "0.00". Parsed values go through formatDouble, which
     * also clamps negatives: "-3" gives "0.00" and "12.5" gives "12.50".
     */
    public static String formatString(@Nullable String str) {
        String out;
        if (str != null && !"".equals(str.trim())) {
            try {
                double val = Double.valueOf(Double.parseDouble(str)).doubleValue();
                out = formatDouble(Double.valueOf(val));
            } catch (Exception e) {
                out = formatDouble(Double.valueOf(0.0D));
            }
        } else {
            out = formatDouble(Double.valueOf(0.0D));
        }
        return out;
    }

    /**
     * Uses the default locale, unlike formatDouble, which fixes Locale.US. Null gives 0.00, and
     * negatives are kept.
     */
    public static String formatInteger(@Nullable Integer val) {
        return String.format("%1$2.2f", new Object[]{Double.valueOf(val == null ? 0d : (double) val.intValue())});
    }

    public static String formatDouble(@Nullable Double val) {
        if (val == null || val.doubleValue() < 0.0D) {
            val = Double.valueOf(0.0D);
        }

        return String.format(Locale.US, "%1$2.2f", new Object[]{val});
    }

    public static double parseDoubleOrZero(String str) {
        try {
            return Double.parseDouble(str);
        } catch (Exception e) {
            return 0.0D;
        }
    }

    /**
     * The string concatenation turns null into "null", which fails to parse and returns 0.
     */
    public static double parseBoxedDoubleOrZero(Double str1) {
        return parseDoubleOrZero("" + str1);
    }

    /**
     * The cast truncates toward zero: "3.9" gives 3 and "-3.9" gives -3.
     */
    public static int parseIntOrZero(String str) {
        return (int) parseDoubleOrZero(str);
    }

    public static int toIntValue(double dob) {
        return (int) parseBoxedDoubleOrZero(Double.valueOf(dob));
    }

    public static float parseFloatOrZero(String str) {
        try {
            return Float.parseFloat(str);
        } catch (Exception e) {
            return 0.0F;
        }
    }

    public static String formatFloat(float f) {
        return String.format("%1$2.2f", new Object[]{Float.valueOf(f)});
    }

    public static String formatText(String str) {
        return String.format("", new Object[]{str});
    }

    // 整数相除，结果为step的整数倍
    public static double multiplyRounded(double value, double step) {
        // Both operands are scaled by 1000 and rounded to int, so the integer division keeps whole
        // steps only. For example, value 2.5 with step 0.3 gives 2500 / 300 = 8 and returns about
        // 2.4. A step below 0.0005 rounds to 0, and the division throws ArithmeticException.
        double steps = (int) Math.round(value * 1000.0D) / (int) Math.round(step * 1000.0D);
        return step * steps;
    }

    public static void setPriceText(TextView tv, String priceText, String unit) {
        // Null or blank text leaves the TextView untouched. A leading ¥ or ￥ is dropped before
        // parsing, and unparseable text is shown as 0.
        if (priceText != null && !"".equals(priceText.trim())) {
            double price;

            try {
                if (!priceText.startsWith("¥") && !priceText.startsWith("￥")) {
                    price = Double.parseDouble(priceText);
                } else {
                    price = Double.parseDouble(priceText.substring(1, priceText.length()));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                price = 0.0D;
            }

            // A whole value's plain string ends in ".0", so 12.0 shows as unit + "12" while 12.5
            // shows as unit + "12.5".
            String s = BigDecimal.valueOf(price).toPlainString();
            String sIntPart = s.contains(".") ? s.substring(0, s.indexOf(".")) : s;
            double doubleprice = price - Double.parseDouble(sIntPart);
            if (doubleprice > 0.0D) {
                tv.setText(unit + s);
            } else {
                tv.setText(unit + sIntPart);
            }

        }
    }


    public static void setPriceValue(TextView tv, double intPriceValue, String unit) {
        String s = BigDecimal.valueOf(intPriceValue).toPlainString();
        String sIntPart = s.contains(".") ? s.substring(0, s.indexOf(".")) : s;
        double doubleprice = intPriceValue - Double.parseDouble(sIntPart);
        if (doubleprice > 0.0D) {
            tv.setText(unit + s);
        } else {
            tv.setText(unit + sIntPart);
        }
    }


    public static String formatTrimmed(double val) {
        // Zero gives an empty string. Other values round HALF_UP to two places and then lose
        // trailing zeros, so 1.999 gives "2" and 3.10 gives "3.1".
        if (val == 0) return "";

        DecimalFormat numberFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        numberFormat.setRoundingMode(RoundingMode.HALF_UP);
        String v = numberFormat.format(val);
        return stripZeros(v);
    }

    public static String formatDecimalString(@NotNull String oldVal) {
        // Only plain decimals with an optional minus sign pass. "1e3" and "1,5" return an empty
        // string, while "12.340" returns "12.34".
        if (!oldVal.matches("-?\\d+(\\.\\d+)?")) return "";
        DecimalFormat numberFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        numberFormat.setRoundingMode(RoundingMode.HALF_UP);
        String v = numberFormat.format(Double.parseDouble(oldVal));
        return stripZeros(v);
    }

    public static String stripZeros(String value) {
        // The round trip through double parses "#.00" output such as ".5". toPlainString writes
        // "100.00" as "100" rather than in scientific notation.
        double dVal = Double.parseDouble(value);
        BigDecimal bigDecimal = BigDecimal.valueOf(dVal);
        return bigDecimal.stripTrailingZeros().toPlainString();
    }
}
