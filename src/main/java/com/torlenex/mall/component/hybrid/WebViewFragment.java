/*
 * Shows a web page inside a FrameLayout that is built once per fragment. start packs the route's
 * URL, its title parameter and a toolbar flag into arguments, then launches the fragment in a
 * FragmentHostActivity. initViews reads those arguments and builds the WebViewHelper with a
 * callback that sends openUrl requests back through Router. It then loads mUrl when that is
 * non-empty. A subclass that sets mUrl before initViews takes precedence over the LINK argument.
 */
package com.torlenex.mall.component.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obveren.base.base.BaseFragment;
import com.obveren.base.base.FragmentHostActivity;
import com.torlenex.android.common.h5.WebViewHelper;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

/**
 * The in-app web page. Opened by an http(s) route it shows the page under a toolbar with the
 * route's "toolbarTitle" (else the page's title); subclasses set mUrl or load a page themselves.
 */
@RouterUri(value = {"http://", "https://"})
public class WebViewFragment extends BaseFragment {

    static final String BUNDLE_KEY_LINK = "LINK";
    static final String BUNDLE_KEY_TITLE = "toolbarTitle";
    static final String BUNDLE_KEY_TOOLBAR = "toolbar";

    protected WebViewHelper webViewHelper;
    /** Loaded by initViews when set. */
    protected String mUrl;

    public static void start(Router router) {
        Bundle arguments = new Bundle();
        arguments.putString(BUNDLE_KEY_LINK, router.getUrl());
        arguments.putString(BUNDLE_KEY_TITLE, router.getParam(BUNDLE_KEY_TITLE));
        arguments.putBoolean(BUNDLE_KEY_TOOLBAR, true);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(arguments);
        Context context = router.getContext();
        Intent intent = FragmentHostActivity.createIntent(context, fragment);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are built only while rootView is null. A later call returns the existing view
        // without rebuilding the helper or reloading the page.
        if (rootView == null) {
            rootView = new FrameLayout(inflater.getContext());
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Without arguments an empty Bundle is used, which gives a null link and title and a
        // hidden toolbar, since getBoolean defaults to false.
        Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
        if (mUrl == null) {
            mUrl = arguments.getString(BUNDLE_KEY_LINK);
        }
        webViewHelper = WebViewHelper.create(getActivity())
                .setToolbarVisible(arguments.getBoolean(BUNDLE_KEY_TOOLBAR))
                .setTitle(arguments.getString(BUNDLE_KEY_TITLE))
                .setCallback(new WebViewHelper.Callback() {
                    @Override
                    public void onPageFinished() {
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(String url) {
                        return false;
                    }

                    @Override
                    public void openUrl(String url) {
                        Router.from(getActivity()).open(url);
                    }
                });
        webViewHelper.init();
        ((ViewGroup) rootView).addView(webViewHelper.getContentView());
        // Nothing is loaded for a null or empty URL, so a subclass can load a page itself.
        if (!TextUtils.isEmpty(mUrl)) {
            webViewHelper.getWebView().loadUrl(mUrl);
        }
    }
}
