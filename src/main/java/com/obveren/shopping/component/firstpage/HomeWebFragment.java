/*
 * Shows the home page as an H5 page in a TrWebView inside a pull-to-refresh layout, taking the
 * start link from the fragment arguments that the newInstance factories set. The WebViewClient
 * loads only the start URL in place: it handles jsbridge and trmall schemes natively and hands any
 * other URL to Router. Page start and finish drive the refresh spinner, and a disableRefresh=true
 * flag in the start link turns pull-to-refresh off. On resume the fragment may route to the
 * fingerprint unlock page, and it reloads the start URL when the login state has changed since it
 * last recorded it.
 */
package com.obveren.shopping.component.firstpage;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.obveren.base.account.UserConfig;
import com.obveren.base.base.BaseFragment;
import com.obveren.base.utils.FingerprintUtils;
import com.obveren.base.utils.ScrollToTopRefreshable;
import com.obveren.base.utils.SwipeRefreshStyle;
import com.obveren.base.widget.SwipeCompatViewPager;
import com.obveren.shopping.R;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.torlenex.android.common.h5.TrWebView;
import com.torlenex.android.common.h5.WebUtils;
import com.torlenex.android.router.Router;

/**
 * Description:首页h5
 */
public class HomeWebFragment extends BaseFragment implements ScrollToTopRefreshable {
    public static final String TRC_COM = "tairanmall.com";

    /**
     * Argument keys: LINK holds the start URL, and SHOWLOCK says whether resuming may open the
     * fingerprint unlock page.
     */
    public static final String BUNDLE_KEY_LINK = "LINK";
    public static final String BUNDLE_SHOW_LOCK = "SHOWLOCK";
    private TrWebView webView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Login state seen at the last load of the start URL; onResume compares against it to decide
     * whether to reload.
     */
    private boolean loginStatus;
    private boolean showLockPage = false;  //是否显示解锁页面

    /**
     * Leaves SHOWLOCK unset, which initViews reads as false, so a fragment made here never opens
     * the unlock page.
     */
    public static HomeWebFragment newInstance(String link) {

        Bundle b = new Bundle();
        b.putString(BUNDLE_KEY_LINK, link);
        HomeWebFragment h5Fragment = new HomeWebFragment();
        h5Fragment.setArguments(b);
        return h5Fragment;
    }

    public static HomeWebFragment newInstance(String link, boolean isShowLock) {

        Bundle b = new Bundle();
        b.putString(BUNDLE_KEY_LINK, link);
        b.putBoolean(BUNDLE_SHOW_LOCK, isShowLock);
        HomeWebFragment homeWebFragment = new HomeWebFragment();
        homeWebFragment.setArguments(b);
        return homeWebFragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_home_web;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        webView = (TrWebView) findViewById(R.id.webView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        // 首页若带有 disableRefresh 则不允许下拉刷新
        swipeRefreshLayout.setEnabled(!getOriginUrl().contains("disableRefresh=true"));

        SwipeRefreshStyle.applyColorScheme(swipeRefreshLayout);
        // Pulling down reloads whichever page the WebView currently shows, which is not
        // necessarily the start URL.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Every jsbridge URL is consumed and never loaded, including hosts other than the
                // two handled here.
                if ("jsbridge".equals(uri.getScheme())) {
                    if ("open_link_in_new_window".equals(uri.getHost())) {
                        String linkUrl = WebUtils.getQueryParameter(uri, "url");
                        Router.from(getActivity()).toUrl(linkUrl);
                    } else if ("handleTouch".equals(uri.getHost())) {
                        // block=true calls setDisallowIntercept(false); any other value, or no
                        // block parameter, calls it with true. Nothing happens when no
                        // SwipeCompatViewPager encloses the WebView.
                        String handleTouch = uri.getQueryParameter("block");
                        SwipeCompatViewPager viewPager = getSwipeCompatViewPager();
                        if (viewPager != null)
                            if ("true".equals(handleTouch)) {
                                viewPager.setDisallowIntercept(false);
                            } else {
                                viewPager.setDisallowIntercept(true);
                            }
                    }
                    return true;
                } else if ("trmall".equals(uri.getScheme())) {
                    /**
                     * 处理 `jsbridge` 和 `trmall` 的 scheme 的内源链接，并返回 true
                     */
                    Router.from(webView.getContext()).toUri(uri);
                    return true;
                } else if (getOriginUrl().equals(url)) {
                    return false;
                } else {
                    Router.from(getActivity()).toUrl(url);
                    return true;
                }
            }

            @Override
            public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // The delayed task clears the spinner after 5000 ms even if the page is still
                // loading; onPageFinished clears it sooner when loading ends first.
                swipeRefreshLayout.setRefreshing(true);
                //刷新超过5秒，则停止刷新动画
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 5000);
            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String s) {
                super.onPageFinished(webView, s);
                // After any page finishes, pull-to-refresh follows the disableRefresh setting of the
                // start URL.
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(!getOriginUrl().contains("disableRefresh=true"));
            }
        });
        // The start URL loads once the views are ready, and loginStatus is captured right after,
        // so onResume reloads only on later login changes.
        String url = getOriginUrl();
        webView.loadUrl(url);
        loginStatus = UserConfig.isLoggedIn();
        showLockPage = getArguments().getBoolean(BUNDLE_SHOW_LOCK, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        //判断需要解锁，则进入指纹解锁页面
        if (showLockPage && UserConfig.isLoggedIn() &&
                Math.abs(UserConfig.getTimeGesture() - System.currentTimeMillis()) > 15 * 60 * 1000
                && FingerprintUtils.isFingerprintAvailable() && UserConfig.isFingerprintUnlock()) {
            // Routes only when all of these hold: SHOWLOCK is true, the user is logged in,
            // fingerprint is available and enabled, and now differs from
            // UserConfig.getTimeGesture() by more than 900000 ms (15 × 60 × 1000) in either
            // direction, because of Math.abs.
            Router.from(this.getActivity()).toUrl("trmall://fingerprintUnlockPage");
        }
        //检测是否登录状态改变，改变则刷新
        if (loginStatus != UserConfig.isLoggedIn()) {
            loginStatus = UserConfig.isLoggedIn();
            // Reloads the start URL rather than the current page.
            webView.loadUrl(getOriginUrl());
        }
    }

    private String getOriginUrl() {
        // Assumes the arguments were set by a newInstance factory; initViews and onPageFinished
        // call contains on the result, so the link must not be null.
        return getArguments().getString(BUNDLE_KEY_LINK);
    }


    @Override
    public void scrollToTopAndRefresh() { //刷新
        // Reloads the page currently shown by calling loadUrl with its own URL; it does no
        // explicit scroll.
        webView.loadUrl(webView.getUrl());
    }

    private SwipeCompatViewPager getSwipeCompatViewPager() {
        // 向上查找外层的 SwipeCompatViewPager，到达非 View 的父节点时停止
        View parent = webView.getParent() instanceof View ? (View) webView.getParent() : null;
        while (parent != null && !(parent instanceof SwipeCompatViewPager)) {
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        // Returns null when the walk reaches a non-View parent or the root without finding one.
        if (parent instanceof SwipeCompatViewPager)
            return (SwipeCompatViewPager) parent;
        else
            return null;
    }
}
