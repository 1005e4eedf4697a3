package com.torlenex.amdroid.tools;

import android.text.Html;

public class StringUtil {

    /**
     * Server text as shown on screen: its HTML tags and entities rendered.
     */
    public static CharSequence toDisplayText(String text) {
        return Html.fromHtml(text == null ? "" : text);
    }
}
