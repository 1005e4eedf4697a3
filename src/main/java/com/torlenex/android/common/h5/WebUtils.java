package com.torlenex.android.common.h5;

import android.net.Uri;

import com.torlenex.android.common.util.Base64Util;

/**
 * Reads the parameters that web pages and route links pass base64-encoded in a query.
 */
public class WebUtils {

    /**
     * The query parameter, base64-decoded (URL-safe or standard alphabet, a '+' that arrived as a
     * space still decodes); null when the query lacks it, "" when it doesn't decode.
     */
    public static String getQueryParameter(Uri uri, String key) {
        String value = uri.getQueryParameter(key);
        return value == null ? null : Base64Util.decodeBase64(value);
    }
}
