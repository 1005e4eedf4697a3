package com.torlenex.android.router;

/**
 * Runs before a route class's start(Router), named by its
 * {@link com.torlenex.android.router.annotation.interceptor.RouterInterceptor} (or InterceptBy,
 * RouterAnno). Implementations have a no-argument constructor.
 */
public interface RouteInterceptor {

    /**
     * @param proceed opens the route; run it now, later or never
     */
    void intercept(Router request, Runnable proceed);
}
