/*
 * Web fragment that takes its URL from the "LINK" argument and replaces the web helper's toolbar
 * with an inflated app_fragment_xtlp layout. Page titles go to that layout's tvTitle. The
 * description, icon and menu callbacks are ignored.
 */
package com.torlenex.mall.component.main;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlenex.android.common.h5.WebToolbar;
import com.torlenex.android.common.h5.WebViewHelper;
import com.torlenex.mall.R;
import com.torlenex.mall.component.hybrid.WebViewFragment;

public class TitleWebViewFragment extends WebViewFragment {

    public static final String BUNDLE_KEY_LINK = "LINK";
    private View toolbarView;
    private TextView tvTitle;

    public static TitleWebViewFragment newInstance(String link) {
        Bundle arguments = new Bundle();
        arguments.putString(BUNDLE_KEY_LINK, link);
        TitleWebViewFragment fragment = new TitleWebViewFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void initViews(View rootView) {
        if (getArguments() != null) {
            // The URL is set before super.initViews, so it is already in place during the parent's
            // setup.
            mUrl = getArguments().getString(BUNDLE_KEY_LINK);
        }
        super.initViews(rootView);
        // The toolbar is inflated with no parent. attachTo adds it to the container that the
        // helper supplies.
        toolbarView = LayoutInflater.from(getActivity()).inflate(R.layout.app_fragment_xtlp, null);
        tvTitle = (TextView) toolbarView.findViewById(R.id.tvTitle);
        // toolbarView and tvTitle are assigned above, before the helper gets the toolbar, because
        // attachTo and setTitle read them.
        webViewHelper.setToolbar(toolbarInterface);
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    WebToolbar toolbarInterface = new WebToolbar() {
        @Override
        public boolean isEnabled() {
            // Always enabled, so the helper uses this toolbar.
            return true;
        }

        @Override
        public void attachTo(ViewGroup parent, WebViewHelper webHelper, Activity activity) {
            parent.addView(toolbarView);
        }

        @Override
        public void setTitle(String title) {
            tvTitle.setText(title);
        }

        @Override
        public void setDescription(String desc) {

        }

        @Override
        public void setIcon(Uri uri) {

        }

        @Override
        public void setMenu(Uri uri, String url) {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }
}
