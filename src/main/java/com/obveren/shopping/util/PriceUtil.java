package com.obveren.shopping.util;

import android.widget.TextView;

/**
 * Price text of the home cells, as NumberFormatter.setPriceText writes it.
 */
public class PriceUtil {

    public static void setPriceValue(TextView tv, String price, String unit) {
        NumberFormatter.setPriceText(tv, price, unit);
    }
}
