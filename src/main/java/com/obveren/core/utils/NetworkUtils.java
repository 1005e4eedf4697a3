/*
 * Adds a yes-or-no check on top of NetworkUtil's -1 for no connection.
 */
package com.obveren.core.utils;

import android.content.Context;

public class NetworkUtils extends NetworkUtil {

    public static boolean isNetworkUnavailable(Context context) {
        return getNetworkType(context) == -1;
    }
}
