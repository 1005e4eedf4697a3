/*
 * Opens a URL in two ways: through the Router resolved from the context, or through
 * ToolbarNavigator, which also receives a title.
 */
package com.synono.pay.util;

import android.content.Context;

import com.obveren.base.callback.navigation.ToolbarNavigator;
import com.torlenex.android.router.Router;

public class TrpayWebService {

    /**
     * 打开链接
     * @param context context
     * @param url url
     */
    public static void openLink(Context context, String url) {
        Router.from(context).to(url);
    }

    public static void openLink(Context context, String url, String title) {
        ToolbarNavigator.open(context, title, url);
    }
}
