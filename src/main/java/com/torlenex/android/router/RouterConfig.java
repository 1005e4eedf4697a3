/*
 * Maps a request URL to a route class and runs it. dispatch lets the optional transformer replace
 * the request and asks find for a class. It then either calls the fallback, or hands the class's
 * interceptor, if any, a Runnable that calls the class's static start(Router). find reads a
 * URI-to-class map that routes() builds once, on first use, from the build-time class index. init
 * and the setters return the singleton so calls can be chained.
 */
package com.torlenex.android.router;

import android.app.Application;

import com.torlenex.android.router.annotation.interceptor.InterceptBy;
import com.torlenex.android.router.annotation.interceptor.RouterAnno;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouteUri;
import com.torlenex.android.router.annotation.uri.RouterUri;
import com.torlenex.android.router.annotation.uri.UriAnno;
import com.torlenex.android.router.annotation.uri.UriRoute;

import org.atteo.classindex.ClassIndex;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Routes requests. The route classes are those that carry RouterUri (or UriRoute, RouteUri,
 * UriAnno): the build indexes them (org.atteo.classindex), and the index is read on the first
 * request.
 */
public class RouterConfig {

    private static final RouterConfig INSTANCE = new RouterConfig();

    private Application application;
    private RouteTransformer transformer;
    private RouteFallback fallback;
    /**
     * Null until the first lookup, then the map from each declared URI, cut before its query or
     * fragment, to its class; it is never rebuilt.
     */
    private Map<String, Class<?>> routes;

    public static RouterConfig getInstance() {
        return INSTANCE;
    }

    /**
     * @param application the context of requests that were built without one
     */
    public RouterConfig init(Application application) {
        this.application = application;
        return this;
    }

    public RouterConfig setTransformer(RouteTransformer transformer) {
        this.transformer = transformer;
        return this;
    }

    public RouterConfig setFallback(RouteFallback fallback) {
        this.fallback = fallback;
        return this;
    }

    Application getApplication() {
        return application;
    }

    /**
     * The transformer first; then the class that declares the URI (scheme, host and path) gets its
     * start(Router) called, after its interceptor; with no such class, the fallback.
     *
     * @return whether a route class took the request
     */
    boolean dispatch(Router request) {
        final Router target = transformer == null ? request : transformer.transform(request);
        final Class<?> routeClass = find(target.getUrl());
        if (routeClass == null) {
            if (fallback != null) {
                fallback.onFallback(target);
            }
            // With no fallback set, an unmatched request is dropped and only this false result
            // tells the caller.
            return false;
        }
        // dispatch returns true once a class matches, whether or not the interceptor ever runs
        // this Runnable.
        Runnable start = () -> start(routeClass, target);
        Class<? extends RouteInterceptor> interceptor = interceptorOf(routeClass);
        if (interceptor == null) {
            start.run();
        } else {
            try {
                // A new interceptor is built for each dispatch through its no-argument
                // constructor; any reflective failure, including an exception thrown by that
                // constructor, becomes an IllegalStateException.
                interceptor.getDeclaredConstructor().newInstance().intercept(target, start);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(interceptor + " can't be created", e);
            }
        }
        return true;
    }

    Class<?> find(String url) {
        String key = withoutQuery(url);
        Map<String, Class<?>> routes = routes();
        if (routes.containsKey(key)) {
            return routes.get(key);
        }
        // else the longest declared URI that ends in "/" and starts the key
        String prefix = "";
        for (String uri : routes.keySet()) {
            if (uri.endsWith("/") && key.startsWith(uri) && uri.length() > prefix.length()) {
                prefix = uri;
            }
        }
        return routes.get(prefix);
    }

    /**
     * Cuts at whichever of '?' and '#' comes first: "a/b#f?x" has '#' at 3 and '?' at 5, so it
     * yields "a/b". A null url throws NullPointerException.
     */
    private static String withoutQuery(String url) {
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    /**
     * Synchronized so concurrent first requests build the map once, and the field is set only
     * after the map is filled. A URI declared twice keeps the class put last: RouterUri, UriRoute,
     * RouteUri, UriAnno in turn, each in the index's order.
     */
    private synchronized Map<String, Class<?>> routes() {
        if (routes == null) {
            Map<String, Class<?>> found = new HashMap<>();
            ClassLoader loader = RouterConfig.class.getClassLoader();
            for (Class<?> c : ClassIndex.getAnnotated(RouterUri.class, loader)) {
                RouterUri a = c.getAnnotation(RouterUri.class);
                add(found, c, a.value(), a.uri(), a.uris());
            }
            for (Class<?> c : ClassIndex.getAnnotated(UriRoute.class, loader)) {
                add(found, c, c.getAnnotation(UriRoute.class).value());
            }
            for (Class<?> c : ClassIndex.getAnnotated(RouteUri.class, loader)) {
                add(found, c, c.getAnnotation(RouteUri.class).value());
            }
            for (Class<?> c : ClassIndex.getAnnotated(UriAnno.class, loader)) {
                add(found, c, c.getAnnotation(UriAnno.class).value());
            }
            routes = found;
        }
        return routes;
    }

    private static void add(Map<String, Class<?>> routes, Class<?> routeClass, String[]... uris) {
        for (String[] some : uris) {
            for (String uri : some) {
                routes.put(withoutQuery(uri), routeClass);
            }
        }
    }

    /**
     * The first of RouterInterceptor, InterceptBy and RouterAnno present on the class decides; the
     * others are then ignored.
     */
    private static Class<? extends RouteInterceptor> interceptorOf(Class<?> routeClass) {
        RouterInterceptor a = routeClass.getAnnotation(RouterInterceptor.class);
        if (a != null) {
            return a.value();
        }
        InterceptBy b = routeClass.getAnnotation(InterceptBy.class);
        if (b != null) {
            return b.value();
        }
        RouterAnno c = routeClass.getAnnotation(RouterAnno.class);
        return c == null ? null : c.value();
    }

    /**
     * getMethod finds only public methods, and invoke with a null target needs start to be static.
     * Exceptions from start are unwrapped: runtime exceptions and errors propagate as thrown,
     * checked ones are wrapped in IllegalStateException, as is a missing or inaccessible method.
     */
    private static void start(Class<?> routeClass, Router request) {
        try {
            routeClass.getMethod("start", Router.class).invoke(null, request);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(routeClass + " has no public static void start(Router)", e);
        }
    }
}
