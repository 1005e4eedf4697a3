package com.torlenex.amdroid.tools;

import android.app.Application;

/**
 * Set-up of the tool classes; runs in Application.onCreate before any of them is used.
 */
public class ToolsConfig {

    public static void init(Application application) {
        BaseUtils.context = application;
    }
}
