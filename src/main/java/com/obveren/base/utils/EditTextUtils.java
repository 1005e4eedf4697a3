package com.obveren.base.utils;

import android.widget.EditText;

/**
 * Phone numbers are shown in groups of 3-4-4 digits ("138 0013 8000"); the spaces are display
 * only, callers strip them before use.
 */
public class EditTextUtils {

    /**
     * Regroups the field's text as 3-4-4 and keeps the cursor after the same digit as before.
     * Text that is already grouped is left alone, so it is safe to call from a text listener.
     */
    public static void formatPhone(EditText editText) {
        String text = editText.getText().toString();
        String formatted = formatPhone(text);
        if (formatted.equals(text)) {
            return;
        }
        int digitsBeforeCursor = text.substring(0, Math.max(0, editText.getSelectionEnd())).replace(" ", "").length();
        editText.setText(formatted);
        int cursor = 0;
        for (int digits = 0; cursor < formatted.length() && digits < digitsBeforeCursor; cursor++) {
            if (formatted.charAt(cursor) != ' ') {
                digits++;
            }
        }
        editText.setSelection(cursor);
    }

    /**
     * Puts a phone number into the field, grouped, with the cursor at its end.
     */
    public static void fillPhone(EditText editText, String phone) {
        editText.setText(formatPhone(phone == null ? "" : phone));
        moveCursorToEnd(editText);
    }

    public static void moveCursorToEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    private static String formatPhone(String text) {
        String digits = text.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }
}
