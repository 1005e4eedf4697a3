/*
 * Static dispatcher that finds the registered handler class whose Route path equals a request's
 * uri, creates a new handler instance and passes the request to it. Classes must be registered
 * before dispatch, and matches are cached by uri.
 */
package com.obveren.base.callback.handler;

import com.torlenex.android.common.crash.CrashReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 统一路由分发
 *
 */
@Deprecated
public class Router {

    private static final ArrayList<Class<? extends RouteHandler>> routes = new ArrayList<>();

    /**
     * Only successful matches are cached, so an unknown uri rescans the list on every dispatch.
     */
    private static final HashMap<String, Class<? extends RouteHandler>> routeCache = new HashMap<>();

    /**
     * 路由分发,根据路由表解析并分发至对应的handler
     *
     * @param request request object
     */
    public static void dispatch(RouteRequest request) {
        try {
            String uri = request.getUri();
            Class<? extends RouteHandler> handler = routeCache.get(uri);
            if (handler == null) {
                // Scans in registration order and the first class whose path equals the uri wins;
                // if none matches, the request is dropped without calling its callback.
                for (Class<? extends RouteHandler> clz : routes) {
                    if (clz.isAnnotationPresent(Route.class)) {
                        Route route = clz.getAnnotation(Route.class);
                        if (uri.equals(route.path())) {
                            routeCache.put(uri, clz);
                            // newInstance needs a public no-argument constructor; failures are
                            // reported, not thrown.
                            clz.newInstance().handle(request);
                            return;
                        }
                    }
                }
            } else {
                handler.newInstance().handle(request);
            }
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

    /**
     * register handler
     *
     * @param handlers Handler classes
     */
    public static void register(Class<? extends RouteHandler>... handlers) {
        if (handlers != null) {
            Collections.addAll(routes, handlers);
        }
    }
}
