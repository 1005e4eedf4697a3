/*
 * Checks the shopping module's price and amount formatting. The setters write a price into a
 * TextView with a chosen currency sign. The formatters return either fixed two-decimal strings or
 * trimmed half-up strings, and the tests cover what each does on negative, zero or unparsable
 * input.
 */
package com.obveren.shopping.util;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The price texts of the shopping screens. */
@RunWith(RobolectricTestRunner.class)
public class NumberFormatterTest {

    @Test
    public void priceTextDropsACurrencySignAndAZeroFraction() {
        TextView tv = new TextView(RuntimeEnvironment.getApplication());
        // A full-width yuan sign in the input is dropped and the given sign is put in front; 12.50
        // is written as 12.5.
        NumberFormatter.setPriceText(tv, "￥12.50", "¥");
        assertEquals("¥12.5", tv.getText().toString());
        // A zero fraction disappears entirely: 3.00 becomes 3.
        NumberFormatter.setPriceText(tv, "¥3.00", "¥");
        assertEquals("¥3", tv.getText().toString());
        PriceUtil.setPriceValue(tv, "99", "¥");
        assertEquals("¥99", tv.getText().toString());
        // With an empty sign, only the number is written.
        NumberFormatter.setPriceValue(tv, 0.5, "");
        assertEquals("0.5", tv.getText().toString());
    }

    @Test
    public void amountsShowTwoDecimalsAndNothingBelowZero() {
        assertEquals("3.46", NumberFormatter.formatDouble(3.456));
        // Negative amounts clamp to 0.00, and so does text that is not a number.
        assertEquals("0.00", NumberFormatter.formatDouble(-1d));
        assertEquals("0.00", NumberFormatter.formatString("abc"));
        assertEquals("5.00", NumberFormatter.formatInteger(5));
    }

    @Test
    public void trimmedAmountsRoundHalfUpAndLoseTrailingZeros() {
        // Rounding is half-up, so 0.455 becomes 0.46, and 3.0 loses its fraction to become 3.
        assertEquals("0.46", NumberFormatter.formatTrimmed(0.455));
        assertEquals("3", NumberFormatter.formatTrimmed(3.0));
        // Zero yields an empty string rather than 0.
        assertEquals("", NumberFormatter.formatTrimmed(0));
        assertEquals("12.35", NumberFormatter.formatDecimalString("12.345"));
        assertEquals("0.5", NumberFormatter.formatDecimalString("0.50"));
        // Text with a non-numeric suffix gives an empty string, unlike formatString, which gives
        // 0.00.
        assertEquals("", NumberFormatter.formatDecimalString("12元"));
    }
}
