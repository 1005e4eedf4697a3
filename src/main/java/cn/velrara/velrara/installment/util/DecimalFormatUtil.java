package cn.velrara.velrara.installment.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Describe: 数字格式化
 */
public class DecimalFormatUtil {

    public static DecimalFormat defaultFormat = new DecimalFormat("");
    public static final String EMPTY_PATTERN = "";

    public static String formatNumber(double number) {

        DecimalFormat format = new DecimalFormat(EMPTY_PATTERN);
        String resultString = format.format(number);
        System.out.println(number + "" + resultString);
        return resultString;
    }

    public static boolean isNumeric(String _string) {
        Pattern pattern = Pattern.compile(EMPTY_PATTERN);
        return pattern.matcher(_string).matches();
    }

    // Checks the number string
    public static String formatNumericString(String number) {
        // Checks the given number is numeric
        String resultString = "";

        if (isNumeric(number)) {
            DecimalFormat format = new DecimalFormat();

            try {
                double parsedValue = Double.parseDouble(number);
                resultString = format.format(parsedValue);

            } catch (NumberFormatException e) {
                resultString = String.format(EMPTY_PATTERN, number);
            }
        }

        return resultString;
    }

    public static String formatWithPattern(String pattern, double number) {
        DecimalFormat format = new DecimalFormat(pattern);
        String resultString = format.format(number);
        System.out.println(number + " " + pattern + " " + resultString);
        return resultString;
    }

    public static void formatWithPatternAndLocale(String pattern, double number, Locale locale) {
        DecimalFormat defalutFormat = (DecimalFormat) NumberFormat.getNumberInstance(locale);
        defalutFormat.applyPattern(pattern);
        String resultString = defalutFormat.format(number);
        System.out.println(pattern + " " + resultString + " " + locale.toString());
    }

    public static void printDefaultFormat(String[] args) {
        System.out.println(DecimalFormatUtil.isNumeric(EMPTY_PATTERN));
    }

}
