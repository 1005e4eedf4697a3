package com.torlenex.android.common.h5;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.torlenex.android.router.Router;

/**
 * A web page with its toolbar: builds the view (init), shows the page title in the toolbar and
 * decides where links go. jsbridge:// and trmall:// links go to the router, with the web view as
 * the extra "webView"; the callback may take any other link; http(s) links load in place; other
 * schemes go to the callback's openUrl.
 */
public class WebViewHelper {

    private final Activity activity;
    private Callback callback;
    private WebToolbar toolbar;
    private boolean toolbarVisible = true;
    private String title;
    private LinearLayout contentView;
    private FrameLayout toolbarContainer;
    private TrWebView webView;

    private WebViewHelper(Activity activity) {
        this.activity = activity;
        this.toolbar = new PlainToolbar();
    }

    public static WebViewHelper create(Activity activity) {
        return new WebViewHelper(activity);
    }

    public WebViewHelper setToolbarVisible(boolean visible) {
        toolbarVisible = visible;
        attachToolbar();
        return this;
    }

    public WebViewHelper setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * A fixed title for the plain toolbar; without one it shows the page's title.
     */
    public WebViewHelper setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Puts this toolbar in place of the plain one and shows it, also after init.
     */
    public WebViewHelper setToolbar(WebToolbar toolbar) {
        this.toolbar = toolbar;
        toolbarVisible = true;
        attachToolbar();
        return this;
    }

    public void init() {
        contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        toolbarContainer = new FrameLayout(activity);
        contentView.addView(toolbarContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new TrWebView(activity);
        contentView.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return route(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (callback != null) {
                    callback.onPageFinished();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(android.webkit.WebView view, String pageTitle) {
                toolbar.setTitle(pageTitle);
            }
        });
        attachToolbar();
    }

    /**
     * @return true when the link doesn't load in this page
     */
    boolean route(String url) {
        String scheme = Uri.parse(url).getScheme();
        if ("jsbridge".equals(scheme) || "trmall".equals(scheme)) {
            Router.from(activity).setExtra("webView", webView).open(url);
            return true;
        }
        if (callback != null && callback.shouldOverrideUrlLoading(url)) {
            return true;
        }
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return false;
        }
        if (callback != null) {
            callback.openUrl(url);
        } else {
            Router.from(activity).open(url);
        }
        return true;
    }

    public View getContentView() {
        return contentView;
    }

    public WebView getWebView() {
        return webView;
    }

    private void attachToolbar() {
        if (toolbarContainer == null) {
            return;
        }
        toolbarContainer.removeAllViews();
        if (toolbarVisible && toolbar.isEnabled()) {
            toolbar.attachTo(toolbarContainer, this, activity);
        }
    }

    /**
     * Back (to the page before, else out of the screen) and the title.
     */
    private class PlainToolbar implements WebToolbar {
        private TextView titleView;

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public void attachTo(ViewGroup parent, WebViewHelper helper, Activity activity) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
            LinearLayout bar = new LinearLayout(activity);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            bar.setBackgroundColor(Color.WHITE);
            TextView back = new TextView(activity);
            back.setText("返回");
            back.setTextColor(Color.DKGRAY);
            back.setPadding(padding, padding, padding, padding);
            back.setOnClickListener(v -> {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    activity.finish();
                }
            });
            titleView = new TextView(activity);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setText(title);
            bar.addView(back);
            bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            parent.addView(bar);
        }

        @Override
        public void setTitle(String pageTitle) {
            if (titleView != null && TextUtils.isEmpty(title)) {
                titleView.setText(pageTitle);
            }
        }

        @Override
        public void setDescription(String description) {
        }

        @Override
        public void setIcon(Uri icon) {
        }

        @Override
        public void setMenu(Uri icon, String url) {
        }
    }

    public interface Callback {
        void onPageFinished();

        /**
         * @return true when the callback took the link
         */
        boolean shouldOverrideUrlLoading(String url);

        /**
         * Opens a link that is neither a route nor a web page (tel:, another app's scheme ...).
         */
        void openUrl(String url);
    }
}
