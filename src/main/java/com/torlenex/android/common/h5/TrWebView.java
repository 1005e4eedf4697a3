package com.torlenex.android.common.h5;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import com.tencent.smtt.sdk.WebView;

/**
 * The app's web view, set up for its pages: JavaScript, DOM storage, and pages that fit the
 * screen's width.
 */
public class TrWebView extends WebView {

    public TrWebView(Context context) {
        super(context);
        setUp();
    }

    public TrWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    private void setUp() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
