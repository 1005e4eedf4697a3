package com.torlenex.mall.component.main;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obveren.base.base.BaseFragment;
import com.obveren.core.utils.SafeRunnable;
import com.tencent.smtt.sdk.WebView;
import com.torlenex.amdroid.tools.DimenUtil;
import com.torlenex.android.common.h5.WebViewHelper;
import com.torlenex.android.router.Router;

/**
 * A full-size web cover that a caller shows with a URL and hides again. show commits the show
 * transaction at once but defers loading, reposting itself on the handler until rootView exists.
 * While the cover is up, navigation to any URL other than curUrl is handed to the router instead
 * of the web view. hide posts its transaction to the next turn of the current thread's message
 * loop.
 */
public class ServerDownCoverFragment extends BaseFragment {

    /**
     * Tied to the looper of the thread that creates the fragment, and used for the load retries in
     * show.
     */
    private Handler handler = new Handler();
    private WebView webView;
    /**
     * Set by show. shouldOverrideUrlLoading compares every navigation against it.
     */
    private String curUrl;

    public static ServerDownCoverFragment newInstance() {
        return new ServerDownCoverFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The root is built only once and reused on later onCreateView calls.
        if (rootView == null) {
            rootView = new FrameLayout(container.getContext());
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        WebViewHelper webViewHelper = WebViewHelper.create(getActivity()).setToolbarVisible(false)
                .setCallback(new WebViewHelper.Callback() {
                    @Override
                    public void onPageFinished() {

                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(String url) {
                        // only the current page stays here, other links go through the router
                        if (!curUrl.equals(url)) {
                            Router.with(getActivity()).open(url);
                            return true;
                        }
                        // Returning false lets the web view load the current page itself.
                        return false;
                    }

                    @Override
                    public void openUrl(String url) {
                        Router.with(getActivity()).open(url);
                    }
                });
        webViewHelper.init();
        ((FrameLayout) rootView).addView(webViewHelper.getContentView());
        webView = webViewHelper.getWebView();
    }

    public void hide() {
        // Posting defers the hide transaction to a later turn of the message loop.
        new Handler().post(new SafeRunnable() {
            @Override
            public void execute() throws Exception {
                getFragmentManager().beginTransaction().hide(ServerDownCoverFragment.this)
                        .commit();
            }
        });
    }

    public void show(final String url, final boolean isBounceEffect) {
        getFragmentManager().beginTransaction().show(ServerDownCoverFragment.this).commit();
        handler.post(new Runnable() {
            @Override
            public void run() {
                curUrl = url;
                // retry until the view has been created
                if (rootView != null) {
                    webView.loadUrl(curUrl);
                    // Without the bounce effect, the bottom gets 50 dp of padding. With it, the
                    // padding is reset to 0.
                    rootView.setPadding(0, 0, 0, isBounceEffect ? 0 : DimenUtil.dpToPx(50f));
                } else {
                    // The same runnable is reposted, with no limit on how many times, until the
                    // view exists.
                    handler.post(this);
                }
            }
        });

    }
}
