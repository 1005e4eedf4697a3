package com.torlenex.android.common.h5;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;

/**
 * The bar above a WebViewHelper's page; WebViewHelper sets it up and shows the page title in it.
 */
public interface WebToolbar {

    /**
     * Whether the bar shows at all.
     */
    boolean isEnabled();

    /**
     * Adds the bar's view to the parent, which stands above the page.
     */
    void attachTo(ViewGroup parent, WebViewHelper helper, Activity activity);

    void setTitle(String title);

    void setDescription(String description);

    void setIcon(Uri icon);

    void setMenu(Uri icon, String url);
}
