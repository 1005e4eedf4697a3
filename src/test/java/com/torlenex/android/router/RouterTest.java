/*
 * Tests the router's matching rules with route classes declared here by annotation; each route's
 * static start records the Router it received. setUp clears those records, initialises
 * RouterConfig with the application, removes any transformer and stores unmatched requests in
 * fellBack. The tests cover query and put params, path-prefix declarations, the fallback, a
 * transformer that rewrites a request before matching, and an interceptor that holds a route until
 * its Runnable runs.
 */
package com.torlenex.android.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torlenex.android.router.annotation.interceptor.InterceptBy;
import com.torlenex.android.router.annotation.uri.RouterUri;
import com.torlenex.android.router.annotation.uri.UriRoute;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The routing rules; the route classes below are found from the build's annotation index. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /**
     * Declared both as a custom-scheme URI and as an https prefix ending in "/", so paths under
     * /list/ match it.
     */
    @RouterUri(value = "trmall://probe", uris = "https://m.example/list/")
    public static class Probe {
        static Router last;

        public static void start(Router router) {
            last = router;
        }
    }

    /**
     * The site root. A request for /list, without the trailing slash, is not under Probe's /list/
     * prefix, so it lands here.
     */
    @RouterUri(uri = "https://m.example/")
    public static class Site {
        static Router last;

        public static void start(Router router) {
            last = router;
        }
    }

    @UriRoute("trmall://guarded")
    @InterceptBy(Hold.class)
    public static class Guarded {
        static Router last;

        public static void start(Router router) {
            last = router;
        }
    }

    /**
     * Keeps the continuation and does not call it, so the route stays pending until a test runs
     * held.
     */
    public static class Hold implements RouteInterceptor {
        static Runnable held;

        @Override
        public void intercept(Router request, Runnable proceed) {
            held = proceed;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private Router fellBack;

    @Before
    public void setUp() {
        // Routes record into static fields, so they are cleared to stop one test's result showing
        // up in the next.
        Probe.last = Site.last = Guarded.last = null;
        RouterConfig.getInstance().init(app).setTransformer(null).setFallback(r -> fellBack = r);
    }

    @Test
    public void matchesSchemeHostAndPathWithSetterParamsInTheQuery() {
        // put adds page=2 as a param. getUrl stays the string that was opened, while getUri has
        // the param in its query.
        assertTrue(Router.from(app).put("page", 2).open("trmall://probe?from=h5"));
        assertEquals("2", Probe.last.getParam("page"));
        assertEquals("h5", Probe.last.getParam("from"));
        assertEquals("2", Probe.last.getUri().getQueryParameter("page"));
        assertEquals("trmall://probe?from=h5", Probe.last.getUrl());

        // a declared URI that ends in "/" takes the paths below it, the longest first
        assertTrue(Router.with(null).open("https://m.example/list/3?type=1"));
        // Routed through with(null), the request still matched, and its context is the
        // application, as the next line checks.
        assertEquals("/list/3", Probe.last.getUri().getPath());
        assertSame(app, Probe.last.getContext());
        Router.from(app).open("https://m.example/list");
        assertEquals("https://m.example/list", Site.last.getUrl());
        // None of these three opens reached the fallback.
        assertNull(fellBack);
    }

    @Test
    public void anUndeclaredUriGoesToTheFallback() {
        // A path that the custom URI does not declare fails to match and returns false, and so
        // does an unknown scheme; the fallback keeps the last of them.
        assertFalse(Router.from(app).open("trmall://probe/other"));
        assertFalse(Router.from(app).open("mailto:a@m.example"));
        assertEquals("mailto:a@m.example", fellBack.getUrl());
        assertEquals("mailto", fellBack.getScheme());
        assertNull(Probe.last);
    }

    @Test
    public void theTransformerRunsFirst() {
        RouterConfig.getInstance().setTransformer(r -> r.getUrl().startsWith("https://m.example/detail")
                ? Router.from(r.getContext()).setUrl("trmall://probe").addParam("tid", UrlUtils.getQueryParam(r.getUrl(), "id"))
                : r);
        Router.from(app).open("https://m.example/detail?id=7");
        assertEquals("7", Probe.last.getParam("tid"));
        assertEquals("trmall://probe?tid=7", Probe.last.getUri().toString());
    }

    @Test
    public void theInterceptorHoldsTheRouteUntilItProceeds() {
        // open returns true once a route is found, even though the interceptor has not yet let the
        // route run.
        assertTrue(Router.from(app).open("trmall://guarded"));
        assertNull(Guarded.last);
        Hold.held.run();
        assertEquals("trmall://guarded", Guarded.last.getUrl());
    }
}
