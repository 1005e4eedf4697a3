package com.torlenex.amdroid.tools;

import android.content.Context;

/**
 * Base of the static tool classes: the application context that ToolsConfig.init hands in.
 */
public class BaseUtils {

    static Context context;

    public static Context getContext() {
        return context;
    }
}
