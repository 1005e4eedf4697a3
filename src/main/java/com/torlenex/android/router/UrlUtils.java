package com.torlenex.android.router;

import android.net.Uri;

public class UrlUtils {

    /**
     * @return the decoded value of the query parameter, or null when the url has none
     */
    public static String getQueryParam(String url, String key) {
        Uri uri = Uri.parse(url);
        return uri.isHierarchical() ? uri.getQueryParameter(key) : null;
    }
}
