/*
 * A chat text view for robot replies that swaps the base view's automatic link detection for
 * clickable 【…】 spans. Each setText call clears the auto-link mask, wraps the text, lets
 * LinkSpanHelper attach spans wired to a new RobotLinkClickHandler, and passes the result to the
 * base view.
 */
package com.torlenex.android.lib.elitewebchat.robot;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

import io.rong.imkit.widget.AutoLinkTextView;

/**
 * 机器人回复消息，加点开效果
 * 
 */
public class RobotAutoLinkTextView extends AutoLinkTextView {

    public RobotAutoLinkTextView(Context context) {
        super(context);
    }

    public RobotAutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RobotAutoLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RobotAutoLinkTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // 关闭自动链接，只为【】包裹的内容添加点击效果
        super.setAutoLinkMask(0);
        // Copying into a SpannableString lets spans be attached even when a plain String is passed
        // in.
        SpannableString spannableString = new SpannableString(text);
        LinkSpanHelper.addClickableLinks(spannableString, new RobotLinkClickHandler());
        super.setText(spannableString, type);
    }
}
