/*
 * Formats and parses money amounts held as strings, Integers or Doubles. The getDefStr overloads
 * all end in the "%1$2.2f" pattern with two decimals, the String one parsing first and falling
 * back to zero. getDouble and getInt turn parse errors into 0; getModResult and isCompleteMod
 * compare amounts at three decimals by scaling to int. checkAndSetPriceWithString writes a price
 * to a TextView, dropping a zero fractional part.
 */
package com.synono.pay.util;

import android.support.annotation.Nullable;
import android.widget.TextView;

import java.math.BigDecimal;


/**
 * 金额工具类
 */
public class MoneyUtil {

    /**
     * 默认金额格式化，总是保留两位小数
     *
     * @param money
     * @return
     */
    public static String getDefStr(@Nullable String money) {
        // Blank, null or unparseable text gives "0.00"; a parsed value goes through the Double
        // overload, so "-5" also gives "0.00" and "3" gives "3.00".
        if (money == null || "".equals(money.trim())) {
            return getDefStr(0d);
        }
        try {
            return getDefStr(Double.parseDouble(money));
        } catch (Exception e) {
            return getDefStr(0d);
        }
    }

    /**
     * 默认金额格式化，总是保留两位小数
     *
     * @param money
     * @return
     */
    public static String getDefStr(@Nullable Integer money) {
        // Unlike the Double overload, negatives are not clamped: -5 gives "-5.00".
        return String.format("%1$2.2f", money == null ? 0d : (double) money);
    }

    /**
     * 默认金额格式化，总是保留两位小数
     *
     * @param money
     * @return
     */
    public static String getDefStr(@Nullable Double money) {
        if (money == null || money < 0) {
            money = 0d;
        }
        return String.format("%1$2.2f", money);
    }

    ////////////////////////////////////////////////////////////////////////
    ///////////////////////////下面几个方法要谨慎使用////////////////////////
    ////////////////////////////////////////////////////////////////////////

    public static double getDouble(String money) {
        // A null string makes parseDouble throw NullPointerException, which is caught like a
        // format error, so both give 0.
        try {
            return Double.parseDouble(money);
        } catch (Exception e) {
            return 0;
        }
    }

    public static double getDouble(Double money) {
        // A null Double becomes the text "null", which fails to parse and yields 0.
        return getDouble(money + "");
    }

    public static int getInt(String money) {
        return (int) getDouble(money);
    }

    public static int getInt(double money) {
        // The primitive is boxed to call getDouble(Double); the cast truncates toward zero, so 3.9
        // gives 3 and -3.9 gives -3.
        return (int) getDouble(money);
    }

    /**
     * 获取不大于被除数的除数最大整数倍.
     * 两数放大1000倍后转为int型做整除
     *
     * @param dividend 被除数
     * @param divisor  除数
     * @return 除数的整数倍值
     */
    public static double getModResult(double dividend, double divisor) {
        // Only three decimals count. Example: (10, 3) gives 10000 / 3000 = 3, times 3 = 9.0. A
        // divisor under 0.0005 rounds to int 0 and throws ArithmeticException.
        return (int) Math.round(dividend * 1000) / (int) Math.round(divisor * 1000) * divisor;
    }

    /**
     * 是否为整数倍
     *
     * @param dividend 被除数
     * @param divisor  除数
     */
    public static boolean isCompleteMod(double dividend, double divisor) {
        double modResult = getModResult(dividend, divisor);
        // Compared at three decimals: (9, 3) is true, (10, 3) is false.
        return Math.round(modResult * 1000) == Math.round(dividend * 1000);
    }

    /**
     * 判断textView是否有值并且设置
     *
     * @param textView
     * @param value
     * @param unit     单位
     */
    public static void checkAndSetPriceWithString(TextView textView, String value, String unit) {
        if (value != null && !"".equals(value.trim())) {
            double price = 0;
            try {
                // One leading ¥ or ￥ is stripped; other unparseable text leaves price at 0 and
                // shows unit + "0".
                if (value.startsWith("¥") || value.startsWith("￥")) {
                    price = Double.parseDouble(value.substring(1, value.length()));
                } else {
                    price = Double.parseDouble(value);
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            String string = BigDecimal.valueOf(price).toPlainString();
            // The part before the dot is compared with price: 12.0 gives "12.0", v 0, and text
            // unit + "12"; 12.5 gives v 0.5 and unit + "12.5".
            String substring = string.contains(".") ? string.substring(0, string.indexOf(".")) : string;
            double v = price - Double.parseDouble(substring);
            if (v > 0) {
                textView.setText(unit + string);
            } else {
                textView.setText(unit + substring);
            }

        }
    }
}
