/*
 * Checks the pay module's MoneyUtil. getDefStr turns a double, a null Double or text into a string
 * with exactly two decimals, and clamps negatives and unreadable input to 0.00.
 * checkAndSetPriceWithString writes a price into a TextView with a chosen sign and without a
 * redundant fraction.
 */
package com.synono.pay.util;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How amounts are written: always two decimals for a value, no ".0" on a shown price. */
@RunWith(RobolectricTestRunner.class)
public class MoneyUtilTest {

    @Test
    public void amountsHaveTwoDecimalsAndNothingBelowZero() {
        assertEquals("1.50", MoneyUtil.getDefStr(1.5));
        // 138.355 rounds up to 138.36.
        assertEquals("138.36", MoneyUtil.getDefStr(138.355));
        assertEquals("0.00", MoneyUtil.getDefStr(-3.5));
        // The cast selects the Double overload, and null gives 0.00.
        assertEquals("0.00", MoneyUtil.getDefStr((Double) null));
        assertEquals("12.30", MoneyUtil.getDefStr("12.3"));
        assertEquals("0.00", MoneyUtil.getDefStr("abc"));
        // Blank text counts as unreadable.
        assertEquals("0.00", MoneyUtil.getDefStr(" "));
    }

    @Test
    public void aShownPriceDropsTheYuanSignAndWholeDecimals() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // The yuan sign is stripped and 12.00 is shown as 12, with no sign because the given sign
        // is empty.
        MoneyUtil.checkAndSetPriceWithString(view, "¥12.00", "");
        assertEquals("12", view.getText().toString());
        // The full-width sign is replaced by the given one, and 12.50 is trimmed to 12.5.
        MoneyUtil.checkAndSetPriceWithString(view, "￥12.50", "¥");
        assertEquals("¥12.5", view.getText().toString());
        // Unreadable or empty text shows as zero with the sign: ¥0.
        MoneyUtil.checkAndSetPriceWithString(view, "abc", "¥");
        assertEquals("¥0", view.getText().toString());
        MoneyUtil.checkAndSetPriceWithString(view, "", "¥");
        assertEquals("¥0", view.getText().toString());
    }
}
