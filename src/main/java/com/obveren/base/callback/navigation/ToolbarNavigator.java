package com.obveren.base.callback.navigation;

import android.content.Context;

import com.torlenex.android.router.Router;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ToolbarNavigator {
    private static Pattern schemePattern = Pattern.compile("^[a-z|A-Z]+://");
    private static HashMap<String, String> defaultParams;

    public static void setDefaultParams(HashMap<String, String> defaultParams) {
        ToolbarNavigator.defaultParams = defaultParams;
    }

    public static void open(Context context, String title, String uri) {
        // The title is passed under the parameter key "toolbarTitle". The target page must read
        // that exact key to show it. The default params, if set, go along.
        Router router = Router.build(context).setParam("toolbarTitle", title);
        if (defaultParams != null) {
            for (Map.Entry<String, String> param : defaultParams.entrySet()) {
                router.setParam(param.getKey(), param.getValue());
            }
        }
        router.go(uri);
    }
}
