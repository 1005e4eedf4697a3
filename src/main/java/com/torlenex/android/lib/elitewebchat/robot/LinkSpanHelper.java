/*
 * Marks each 【…】 run in a robot reply as a clickable span whose URL is the bracketed text itself,
 * brackets included, so the listener receives, for example, 【转人工】 exactly as written.
 */
package com.torlenex.android.lib.elitewebchat.robot;

import android.text.Spannable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 机器人回复中的链接处理
 */
public class LinkSpanHelper {

   private final static Pattern humanTransferPattern = Pattern.compile("【转人工】");
    // 【】包裹的内容
    private final static Pattern bracketLinkPattern = Pattern.compile("【[^】]+】");

    public static void addClickableLinks(Spannable spannable,
            RobotMessageClickURLSpan.OnLinkClickListener linkClickListener) {
        Matcher matcher = bracketLinkPattern.matcher(spannable);
        // Empty brackets 【】 never match, because the pattern needs at least one character that is
        // not 】; exclusive spans keep text inserted at their edges outside the link.
        while (matcher.find()) {
            String text = spannable.toString();
            String url = text.substring(matcher.start(), matcher.end());
            RobotMessageClickURLSpan urlSpan = new RobotMessageClickURLSpan(url);
            urlSpan.setClickListener(linkClickListener);
            spannable.setSpan(urlSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
