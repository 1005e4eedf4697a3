package com.torlenex.android.common.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.torlenex.android.common.util.Base64Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebUtilsTest {

    @Test
    public void decodesTheParamsThatTheRouteTransformerWraps() {
        String json = "{\"originUrl\":\"" + Base64Util.encodeBase64("https://m.shop.example/search?q=a&b=c") + "\"}";
        Uri uri = Uri.parse("trmall://main?page=home&params=" + Base64Util.encodeBase64(json));
        assertEquals(json, WebUtils.getQueryParameter(uri, "params"));
        assertNull(WebUtils.getQueryParameter(uri, "missing"));
    }

    @Test
    public void decodesStandardBase64FromAPageLink() {
        // a page's '+' reaches the query as a space; padding and %-escapes are fine too
        assertEquals("??>", WebUtils.getQueryParameter(Uri.parse("jsbridge://open?url=Pz8+"), "url"));
        assertEquals("ab", WebUtils.getQueryParameter(Uri.parse("trmall://cooperate_app?scheme=YWI%3D"), "scheme"));
        assertEquals("", WebUtils.getQueryParameter(Uri.parse("trmall://cooperate_app?scheme=%25%25"), "scheme"));
    }
}
