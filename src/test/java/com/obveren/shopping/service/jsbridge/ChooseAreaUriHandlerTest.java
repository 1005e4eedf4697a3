/*
 * Drives the getAreaInfo bridge call end to end under Robolectric. A WebViewHelper page is asked
 * to load the bridge URL, and the handler opens an area picker. The region data arrives from the
 * server, the pick is confirmed, and the chosen area comes back as a JavaScript call into the same
 * WebView, whose JSON argument is then checked.
 */
package com.obveren.shopping.service.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.obveren.base.account.AppConfig;
import com.google.gson.JsonParser;
import com.obveren.shopping.R;
import com.obveren.shopping.component.ReceiverPagesSupport;
import com.torlenex.android.common.h5.WebViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** getAreaInfo: an H5 page asks for an area and gets the one picked back in its own page. */
@RunWith(RobolectricTestRunner.class)
public class ChooseAreaUriHandlerTest extends ReceiverPagesSupport {

    @Test
    public void aPageAskingForAnAreaGetsThePickedOneThroughOnAreaResult() {
        // A bare FragmentActivity, taken through setup, hosts both the WebView and the picker
        // dialog.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebViewHelper helper = WebViewHelper.create(activity);
        helper.init();
        // Passes the bridge URL to the WebView's client as if the page had navigated to it, which
        // is how the handler is reached.
        shadowOf(helper.getWebView()).getWebViewClient().shouldOverrideUrlLoading(helper.getWebView(), "jsbridge://getAreaInfo");
        Dialog picker = waitForDialog();
        // the regions come from the server (and their tag is kept) before the pick is confirmed
        waitFor(() -> "areas-1".equals(AppConfig.getAreaTag()));
        // Confirms the picker's default selection; no region is chosen by hand.
        tap(picker.findViewById(R.id.dlgSubmit));
        // The answer is delivered by loading a javascript: URL, so the last loaded URL holds the
        // call.
        String script = shadowOf(helper.getWebView()).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:onAreaResult('") && script.endsWith("')"));
        // 25 is the length of the prefix javascript:onAreaResult(' (11 + 13 + 1), and the last 2
        // characters are the closing quote and parenthesis; the text in between is parsed as a
        // JSON object.
        JsonObject area = new JsonParser().parse(script.substring(25, script.length() - 2)).getAsJsonObject();
        assertEquals("330000", area.get("provinceCode").getAsString());
        assertEquals("杭州市", area.get("cityName").getAsString());
        // countyCode carries the code of the district level.
        assertEquals("330102", area.get("countyCode").getAsString());
    }
}
