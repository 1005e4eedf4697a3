/*
 * Input filter for edit fields that accepts unsigned decimal numbers and caps the digits after the
 * point at decimalPlaces, which is 2 unless changed. New text first passes DigitsKeyListener's own
 * check. The result is then measured against a point already in the text before the cursor, or
 * against a point inside the new text. Returning "" rejects the edit, and a copy of the accepted
 * range lets it through.
 */
package com.torlenex.mall.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

public class DecimalInputFilter extends DigitsKeyListener {

    private int decimalPlaces = 2;

    public DecimalInputFilter() {
        // The first argument disallows a sign and the second allows a decimal point.
        super(false, true);
    }

    /**
     * 设置保留小数点的位数
     *
     * @param decimalPlaces 位数
     */
    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 首先调用父类的过滤方法
        CharSequence output = super.filter(source, start, end, dest, dstart, dend);

        // 如果父类已经过滤了source，则使用父类的返回结果
        if (output != null) {
            // Carries on with the parent's replacement text, re-based to start at 0.
            source = output;
            start = 0;
            end = output.length();
        }

        // Empty input, such as a deletion, passes straight through.
        if (end - start == 0)
            return source;

        // 执行到这里，说明source中的所有字符都是合法字符
        int sourceLen = end - start; // 需要过滤的字符序列的长度

        // 找到小数点的位置
        int dotPos = -1;
        int len = dest.length(); // 目标字符串的原始长度
        // Only the text before the insertion point is scanned, so any point found here is one the
        // new text would land after.
        for (int i = 0; i < dstart; i++) {
            char c = dest.charAt(i);
            if (c == '.') {
                dotPos = i;
                break;
            }
        }

        // 如果已经有小数点了
        if (dotPos >= 0) {
            // 到这里说明新输入的字符在小数点的位置之后，需要考虑允许输入的字符的个数上限了。

            // 小数点之后的字符个数
            int decLen = len - dotPos - 1; // 去掉1个小数点
            // With decimalPlaces 2, dest "12.3" has decLen 1. Typing "4" then gives 1 + 1 = 2 and
            // is kept, while a further digit gives 3 and is dropped.
            return (decLen + sourceLen > this.decimalPlaces) ? "" : new SpannableStringBuilder(source, start, end);
        }

        // 执行到这里说明之前没有小数点，需要在需要过滤的字符序列中找到小数点的位置。
        for (int j = start; j < end; j++) {
            if (source.charAt(j) == '.') {
                // decLen counts the new characters after the point, and dest.length() - dend adds
                // the existing characters after the replaced range, which will also follow it.
                // Inserting "." into "1234" at position 2 gives 0 + 2, which is allowed; at
                // position 1 it gives 0 + 3, which is rejected.
                int decLen = end - (j + 1);
                return (decLen + dest.length() - dend > this.decimalPlaces) ? "" :
                        new SpannableStringBuilder(source, start, end);
            }
        }

        // 执行到这里说明被过滤的字符串中没有小数点
        return new SpannableStringBuilder(source, start, end);
    }
}
