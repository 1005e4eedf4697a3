/*
 * Turns a share link's query into a ShareManager setup: with(context) resets it, the setters copy
 * the parameters, and share() runs it.
 */
package com.torlenex.android.share;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 按分享链接分享。链接参数：title、content、url（缺省为链接本身）、platforms（逗号分隔，缺省为全部平台）
 */
public class ShareHelper {

    public static void share(Context context, Uri uri) {
        share(context, uri, null);
    }

    public static void share(Context context, Uri uri, ShareCallback callback) {
        // A non-hierarchical URI yields null for every parameter, so the link itself becomes the
        // URL and all platforms are offered.
        String url = uri.isHierarchical() ? uri.getQueryParameter("url") : null;
        String platforms = uri.isHierarchical() ? uri.getQueryParameter("platforms") : null;
        ShareManager.getInstance().with(context)
                .setTitle(uri.isHierarchical() ? uri.getQueryParameter("title") : null)
                .setContent(uri.isHierarchical() ? uri.getQueryParameter("content") : null)
                .setUrl(TextUtils.isEmpty(url) ? uri.toString() : url)
                .setPlatforms(TextUtils.isEmpty(platforms) ? ShareManager.ALL_PLATFORMS : platforms.split(","))
                .setCallback(callback)
                .share();
    }
}
