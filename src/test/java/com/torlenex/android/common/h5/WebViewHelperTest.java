/*
 * Drives WebViewHelper on a Robolectric activity. One test feeds URLs to the WebViewClient that
 * init installs and checks where each goes: to the router, into the WebView, or to the callback's
 * openUrl. The other test reads the toolbar labels the helper builds to see which title is shown.
 * The router has no transformer and its fallback captures the request, so a bridge link with no
 * matching route is caught there together with its extras.
 */
package com.torlenex.android.common.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torlenex.android.router.Router;
import com.torlenex.android.router.RouterConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewHelperTest {

    /**
     * Concatenates the text of every TextView under the view, depth first, each followed by '|'. A
     * view with no TextView gives "", and a toolbar holding 返回 and 商品详情 gives "返回|商品详情|".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void bridgeLinksGoToTheRouterWithTheWebViewAndPagesLoadInPlace() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Router[] routed = new Router[1];
        // With no transformer the URL reaches routing unchanged, and the fallback stores whatever
        // no declared route takes, here the unknown bridge command.
        RouterConfig.getInstance().setTransformer(null).setFallback(request -> routed[0] = request);
        List<String> opened = new ArrayList<>();
        WebViewHelper helper = WebViewHelper.create(activity).setCallback(new WebViewHelper.Callback() {
            @Override
            public void onPageFinished() {
            }

            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                return false;
            }

            @Override
            public void openUrl(String url) {
                opened.add(url);
            }
        });
        helper.init();
        WebViewClient client = shadowOf(helper.getWebView()).getWebViewClient();

        // True means the client consumed the bridge URL and did not load it.
        assertTrue(client.shouldOverrideUrlLoading(helper.getWebView(), "jsbridge://no_such_command?params=e30"));
        assertEquals("jsbridge://no_such_command?params=e30", routed[0].getUrl());
        // The routed request carries, under the extra key "webView", the same WebView instance
        // that the helper holds.
        assertSame(helper.getWebView(), routed[0].getExtra("webView"));
        // An https page returns false, so the WebView loads it itself and neither the router nor
        // openUrl sees it.
        assertFalse(client.shouldOverrideUrlLoading(helper.getWebView(), "https://m.shop.example/item?item_id=1"));
        // A tel: link is consumed and passed to the callback's openUrl, and it is the only URL
        // recorded there.
        assertTrue(client.shouldOverrideUrlLoading(helper.getWebView(), "tel:4005550100"));
        assertEquals("[tel:4005550100]", opened.toString());
    }

    @Test
    public void toolbarShowsTheGivenTitleElseThePageTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewHelper helper = WebViewHelper.create(activity);
        helper.init();
        shadowOf(helper.getWebView()).getWebChromeClient().onReceivedTitle(helper.getWebView(), "商品详情");
        // No title was set, so the page title received through onReceivedTitle is shown after the
        // first label.
        assertEquals("返回|商品详情|", texts(helper.getContentView()));

        WebViewHelper titled = WebViewHelper.create(activity).setTitle("用户协议");
        titled.init();
        shadowOf(titled.getWebView()).getWebChromeClient().onReceivedTitle(titled.getWebView(), "page");
        // Once setTitle is used, the page's own title "page" never replaces it.
        assertEquals("返回|用户协议|", texts(titled.getContentView()));

        WebViewHelper bare = WebViewHelper.create(activity).setToolbarVisible(false);
        bare.init();
        // setToolbarVisible(false) before init leaves no TextView at all in the content view.
        assertEquals("", texts(bare.getContentView()));
    }
}
