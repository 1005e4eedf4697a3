package com.torlenex.android.router;

/**
 * Handles a request that no route class declares.
 */
public interface RouteFallback {

    void onFallback(Router request);
}
