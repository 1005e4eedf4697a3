/*
 * Keeps an offset between the device clock and the server clock so currentServerTime returns
 * server-aligned milliseconds; the offset stays zero until a sync succeeds, and a failed sync
 * leaves it unchanged.
 */
package com.obveren.shopping.urls;

import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;
import com.obveren.shopping.model.bean.ServerTime;
import com.obveren.shopping.api.HomeApi;

public class ServerTimeSync {
    private static long serverTimeOffset;

    public static long currentServerTime() {
        return System.currentTimeMillis() + serverTimeOffset;
    }

    public static void syncServerTime() {
        HttpSubscriber.subscribeIoThenMain(HomeApi.fetchServerTime(), new HttpCallback<ServerTime>() {
            @Override
            public void onSuccess(ServerTime time) {
                // server time is in seconds
                serverTimeOffset = time.nowTime * 1000L - System.currentTimeMillis();
            }

            @Override
            public void onError(ServerResultCode code, String msg) {
            }
        });
    }
}
