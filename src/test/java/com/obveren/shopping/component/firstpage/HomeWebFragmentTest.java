/*
 * Hosts a HomeWebFragment for one link and, by calling the WebView's client directly, checks which
 * URLs load in the page and which go to the router, whose transformer records each URL it
 * receives.
 */
package com.obveren.shopping.component.firstpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obveren.base.base.FragmentHostActivity;
import com.obveren.shopping.R;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.android.router.RouterConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The H5 channel's links: its own page loads in place, app links and commands go to the router. */
@RunWith(RobolectricTestRunner.class)
public class HomeWebFragmentTest {

    @After
    public void tearDown() {
        RouterConfig.getInstance().setTransformer(null);
    }

    @Test
    public void onlyTheChannelsOwnPageLoadsInPlace() {
        ApplicationHolder.init(RuntimeEnvironment.getApplication());
        List<String> opened = new ArrayList<>();
        RouterConfig.getInstance().setTransformer(r -> {
            opened.add(r.getUrl());
            return r;
        });
        // The disableRefresh query turns pull-to-refresh off, which the check on
        // swipeRefreshLayout confirms.
        String link = "https://m.shop.example/activity?disableRefresh=true";
        HomeWebFragment page = HomeWebFragment.newInstance(link);
        Robolectric.buildActivity(FragmentHostActivity.class,
                FragmentHostActivity.createIntent(RuntimeEnvironment.getApplication(), page)).setup();
        WebView webView = page.getView().findViewById(R.id.webView);
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
        assertFalse(page.getView().findViewById(R.id.swipeRefreshLayout).isEnabled());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // false lets the WebView load the URL itself; only the channel's exact link gets it here.
        assertFalse(client.shouldOverrideUrlLoading(webView, link));
        assertTrue(client.shouldOverrideUrlLoading(webView, "trmall://groupon"));
        // Even an https link on the same host is routed when it isn't the channel's own link.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://m.shop.example/item?item_id=1001"));
        // The command carries its target Base64-encoded with NO_WRAP so no newline breaks the
        // query, and the router receives the decoded URL.
        String target = Base64.encodeToString("https://m.shop.example/search".getBytes(), Base64.NO_WRAP);
        assertTrue(client.shouldOverrideUrlLoading(webView, "jsbridge://open_link_in_new_window?url=" + target));
        // other commands load nothing and open nothing
        assertTrue(client.shouldOverrideUrlLoading(webView, "jsbridge://share?title=x"));
        // The share command is absent, and the order follows the calls above.
        assertEquals(List.of("trmall://groupon", "https://m.shop.example/item?item_id=1001",
                "https://m.shop.example/search"), opened);
    }
}
