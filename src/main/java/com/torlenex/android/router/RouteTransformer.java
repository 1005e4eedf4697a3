package com.torlenex.android.router;

/**
 * Turns a request into the one that is routed, before its route class is looked up.
 */
public interface RouteTransformer {

    /**
     * @return the request to route: the same one or a new one
     */
    Router transform(Router request);
}
