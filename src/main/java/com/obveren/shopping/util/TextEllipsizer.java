/*
 * Splits text into at most a given number of lines, each narrower than maxLength pixels, by
 * inserting newlines. When text remains after the last line, that line ends with "...". Text
 * already narrower than maxLength is returned unchanged.
 */
package com.obveren.shopping.util;

import android.graphics.Paint;
import android.widget.TextView;

/**
 * TextView 限行省略号
 */

public class TextEllipsizer {

    public static String ellipsizeText(TextView tv, String content, int lines, int maxLength) {
        Paint paint = tv.getPaint();
        float textW = paint.measureText(content);
        if (textW < maxLength) {
            return content;
        }

        String line = content;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lines; i++) {
            int a = 1;
            // a grows until the prefix reaches maxLength or covers the rest of the text. A full
            // line keeps a - 1 characters so it stays under the width. The cut last line drops
            // three characters to make room for "...", so a must be at least 3.
            while (paint.measureText(line.substring(0, a)) < maxLength && a < line.length())
                a++;
            if (i == lines - 1 || line.length() == a) {//最后一行
                if (line.length() == a)
                    sb.append(line);
                else
                    sb.append(line.substring(0, a - 3)).append("...");
                break;
            } else {
                sb.append(line.substring(0, a - 1)).append('\n');
                line = line.substring(a - 1);
            }
        }
        return sb.toString();
    }
}
