package com.obveren.base.callback.navigation;

import android.content.Context;

import com.torlenex.android.router.Router;

import java.util.HashMap;
import java.util.regex.Pattern;

public class ToolbarNavigator {
    private static Pattern schemePattern = Pattern.compile("^[a-z|A-Z]+://");
    private static HashMap<String, String> defaultParams;

    public static void setDefaultParams(HashMap<String, String> defaultParams) {
        ToolbarNavigator.defaultParams = defaultParams;
    }

    public static void open(Context context, String title, String uri) {
        // The title is passed under the parameter key "toolbarTitle". The target page must read
        // that exact key to show it.
        Router.build(context).setParam("toolbarTitle", title).go(uri);
    }
}
