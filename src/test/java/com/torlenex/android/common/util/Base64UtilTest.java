package com.torlenex.android.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The route transformer wraps the original URL into the base64 {@code params} query with these. */
@RunWith(RobolectricTestRunner.class)
public class Base64UtilTest {

    @Test
    public void encodesUrlSafeWithoutPaddingAndDecodesBack() {
        String json = "{\"originUrl\":\"https://m.shop.example/item?id=1&a=b~\"}";
        String encoded = Base64Util.encodeBase64(json);
        assertFalse(encoded.contains("=") || encoded.contains("+") || encoded.contains("/") || encoded.contains("\n"));
        assertEquals(json, Base64Util.decodeBase64(encoded));
    }

    @Test
    public void decodesStandardAlphabetAndSpacesFromAQuery() {
        // "??>" encodes to "Pz8+" in the standard alphabet; a '+' in a query may arrive as a space
        assertEquals("??>", Base64Util.decodeBase64("Pz8+"));
        assertEquals("??>", Base64Util.decodeBase64("Pz8 "));
        assertEquals("", Base64Util.decodeBase64("%%%"));
    }
}
