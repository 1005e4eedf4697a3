/*
 * Checks what routing an https URL with a toolbarTitle param does. It starts FragmentHostActivity,
 * whose first fragment is a WebViewFragment; that fragment's WebView loads the URL, and the title
 * appears in some TextView of the window.
 */
package com.torlenex.mall.component.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.base.FragmentHostActivity;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.RouterConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    /**
     * Depth-first search for a TextView whose text equals the given string. contentEquals compares
     * the characters of the CharSequence, so styled text still matches.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void webLinkOpensThePageUnderItsTitle() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing the transformer keeps the URL exactly as given, so the loaded URL can be
        // compared to it.
        RouterConfig.getInstance().setTransformer(null);
        Router.from(from).setParam("toolbarTitle", "用户协议").go("https://passport.example/appprotocol/user-protocol.html");

        // Robolectric does not launch the started activity, so its intent is taken here and the
        // activity is built by hand.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(FragmentHostActivity.class.getName(), started.getComponent().getClassName());
        FragmentHostActivity page = Robolectric.buildActivity(FragmentHostActivity.class, started).setup().get();
        WebViewFragment fragment = (WebViewFragment) page.getSupportFragmentManager().getFragments().get(0);
        assertEquals("https://passport.example/appprotocol/user-protocol.html",
                shadowOf(fragment.webViewHelper.getWebView()).getLastLoadedUrl());
        assertTrue(showsText(page.getWindow().getDecorView(), "用户协议"));
    }
}
