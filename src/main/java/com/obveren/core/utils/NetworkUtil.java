/*
 * Asks the system connectivity service about the active network.
 */
package com.obveren.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

    /**
     * @return -1 无网络，1 WIFI，其他为 ConnectivityManager 的网络类型（0 为移动网络）
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service, no active network, or a network that is not connected all give -1.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }
}
