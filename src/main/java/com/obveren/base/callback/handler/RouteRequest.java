/*
 * Request passed to a RouteHandler: the uri Router matches on, plus an optional host, parameters
 * and callback, and a required context.
 */
package com.obveren.base.callback.handler;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

@Deprecated
public interface RouteRequest {

    @NonNull
    String getUri();

    @Nullable
    String getHost();

    @Nullable
    Map<String, ?> getParams();

    @Nullable
    RouteCallback getCallback();

    @NonNull
    Context getContext();
}
