/*
 * A URLSpan that routes its click, with the span's URL string, to an optional listener; with no
 * listener it falls back to URLSpan's default handling, which opens the URL.
 */
package com.torlenex.android.lib.elitewebchat.robot;

import android.annotation.SuppressLint;
import android.text.style.URLSpan;
import android.view.View;

/**
 * 处理机器人回复消息中的【】点击事件
 */
@SuppressLint("ParcelCreator")
public class RobotMessageClickURLSpan extends URLSpan {
    private OnLinkClickListener listener;

    public RobotMessageClickURLSpan(String url) {
        super(url);
    }

    /**
     * 设置点击监听接口
     *
     * @param listener 点击监听
     */
    public void setClickListener(OnLinkClickListener listener) {
        this.listener = listener;
    }

    /**
     * 点击监听接口
     */
    public interface OnLinkClickListener {
        /**
         * 点击事件处理
         *
         * @param view
         *            view
         * @param url
         *            url
         */
        void onClick(View view, String url);
    }

    /**
     * 处理点击事件
     *
     * @param widget
     *            view
     */
    @Override
    public void onClick(View widget) {
        // The listener is a mutable field, so setClickListener must run before the span is clicked
        // for the custom handling to apply.
        if (listener == null) {
            super.onClick(widget);
        } else {
            listener.onClick(widget, getURL());
        }
    }
}
