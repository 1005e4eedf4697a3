/*
 * Web fragment that loads the URL passed to newInstance under the "Maintenance" argument, if
 * UrlUtils.isValid accepts it.
 */
package com.torlenex.mall.component.main;

import android.os.Bundle;
import android.view.View;

import com.torlenex.amdroid.tools.UrlUtils;
import com.torlenex.mall.component.hybrid.WebViewFragment;

public class MaintenanceFragment extends WebViewFragment {

    public static MaintenanceFragment newInstance(String url) {
        MaintenanceFragment fragment = new MaintenanceFragment();
        Bundle arguments = new Bundle();
        arguments.putString("Maintenance", url);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void initViews(View rootView) {
        // The parent's setup runs first because the load below uses its webViewHelper.
        super.initViews(rootView);
        if (getArguments() != null) {
            String url = getArguments().getString("Maintenance");
            if (UrlUtils.isValid(url)) {
                webViewHelper.getWebView().loadUrl(url);
            }
        }
    }
}
