/*
 * Sets a TextView to an optional leading drawable followed by text. setIconPrefixText uses a
 * vertically centered 20×14 dp icon and colors the start of a non-empty prefix. setIconSuffixText
 * uses a baseline-aligned icon whose width the caller chooses. maskMiddle keeps only the first and
 * last four characters of an identifier.
 */
package com.obveren.shopping.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.torlenex.amdroid.tools.DimenUtil;

/**
 * 辅助为TextView 添加个前缀
 */

public class TextSpanHelper {

    public static void setIconPrefixText(Context context, TextView tv, int resId, String prefix,
                                         String suffix) {
        if (resId != 0) {
            android.graphics.drawable.Drawable drawable;
            // The themed getDrawable(int, Theme) exists from Lollipop on; older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = context.getResources().getDrawable(resId, context.getTheme());
            } else {
                drawable = context.getResources().getDrawable(resId);
            }

            drawable.setBounds(0, 0, DimenUtil.dpToPx(20.0F), DimenUtil.dpToPx(14.0F));
            CenteredImageSpan span = new CenteredImageSpan(drawable);

            SpannableString spannableString;

            // Both branches build "  " + prefix + suffix: the icon replaces the first space and
            // the second space leaves a gap. With a prefix, the color spans indices 2 to 5, the
            // first three prefix characters, so the full text needs at least 5 characters.
            if (!prefix.isEmpty()) {
                spannableString = new SpannableString("  " + prefix + suffix);
                spannableString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(
                    "")), 2, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                spannableString = new SpannableString("  " + prefix + suffix);
                spannableString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }

            tv.setText(spannableString);
        } else {
            if (!prefix.isEmpty()) {
                SpannableString spanableInfo = new SpannableString(prefix + suffix);
                // Without an icon the color covers indices 0 to 3, so prefix + suffix needs at
                // least three characters.
                spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0, 3,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tv.setText(spanableInfo);
            } else {
                tv.setText(suffix);
            }
        }
    }

    public static void setIconSuffixText(Context context, int heightDp, TextView tv, int resId,
                                         String text) {
        if (resId != 0) {
            android.graphics.drawable.Drawable drawable;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = context.getResources().getDrawable(resId, context.getTheme());
            } else {
                drawable = context.getResources().getDrawable(resId);
            }

            // heightDp sets the right bound, which is the drawable's width. Its height is fixed at
            // 14 dp.
            drawable.setBounds(0, 0, DimenUtil.dpToPx((float) heightDp), DimenUtil.dpToPx(14.0F));
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);

            SpannableString spannableString = new SpannableString("  " + text);
            spannableString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tv.setText(spannableString);
        } else {
            tv.setText(text);
        }
    }

    public static String maskMiddle(String cardId) {
        // Keeps four characters at each end with ten asterisks between them. For example,
        // "1234567890123456" becomes "1234**********3456". Input shorter than four characters
        // throws StringIndexOutOfBoundsException.
        return cardId.substring(0, 4) + "**********" + cardId.substring(cardId.length() - 4,
            cardId.length());
    }
}
