package com.torlenex.amdroid.tools;

import android.webkit.URLUtil;

import java.net.URLDecoder;

public class UrlUtils {

    /**
     * The URL with its %-escapes decoded; text that doesn't decode comes back as it is.
     */
    public static String decodeUrl(String url) {
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * A URL with a scheme that a web view can load.
     */
    public static boolean isValid(String url) {
        return URLUtil.isValidUrl(url);
    }
}
