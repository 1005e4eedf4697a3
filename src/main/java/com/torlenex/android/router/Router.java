package com.torlenex.android.router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A route request: built with from/with/build, given params, then opened with one of the navigate
 * verbs (open, to, navigate, go, toUrl, route, toUri), which all do the same. The route class
 * reads it back in its {@code public static void start(Router)}.
 */
public class Router {

    /**
     * Told the outcome of the route that the request opened, e.g. whether login succeeded.
     */
    public interface Callback {
        void onResult(boolean success, Bundle data);
    }

    private final Context context;
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, Object> extras = new HashMap<>();
    private Callback callback;
    private boolean handled;

    private Router(Context context) {
        this.context = context;
    }

    public static Router from(Context context) {
        return new Router(context);
    }

    public static Router with(Context context) {
        return new Router(context);
    }

    public static Router build(Context context) {
        return new Router(context);
    }

    /**
     * Adds a param (a String or a number); it is read by getParam and stands in getUri()'s query.
     * A null value is left out.
     */
    public Router setParam(String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    public Router addParam(String key, Object value) {
        return setParam(key, value);
    }

    public Router put(String key, Object value) {
        return setParam(key, value);
    }

    public Router param(String key, Object value) {
        return setParam(key, value);
    }

    public Router withParam(String key, Object value) {
        return setParam(key, value);
    }

    /**
     * An object handed to the route as it is (e.g. the "webView" that asked for a jsbridge URI).
     */
    public Router setExtra(String key, Object value) {
        extras.put(key, value);
        return this;
    }

    public Router setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public Router setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Opens the url: RouterConfig transforms it, then starts the route class that declares it,
     * after its interceptor, or hands it to the fallback. A null or empty url opens nothing.
     *
     * @return whether a route class took it
     */
    public boolean open(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        this.url = url;
        return RouterConfig.getInstance().dispatch(this) || handled;
    }

    public boolean to(String url) {
        return open(url);
    }

    public boolean navigate(String url) {
        return open(url);
    }

    public boolean go(String url) {
        return open(url);
    }

    public boolean toUrl(String url) {
        return open(url);
    }

    public boolean route(String url) {
        return open(url);
    }

    public boolean toUri(Uri uri) {
        return open(uri == null ? null : uri.toString());
    }

    public Context getContext() {
        return context != null ? context : RouterConfig.getInstance().getApplication();
    }

    /**
     * @return the url as it was given, without the params set here
     */
    public String getUrl() {
        return url;
    }

    /**
     * @return the url with the params set here added to its query
     */
    public Uri getUri() {
        Uri uri = Uri.parse(url);
        if (params.isEmpty() || !uri.isHierarchical()) {
            return uri;
        }
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build();
    }

    /**
     * @return the scheme of the url, "" when it has none
     */
    public String getScheme() {
        String scheme = Uri.parse(url).getScheme();
        return scheme == null ? "" : scheme;
    }

    /**
     * @return the param set here, else the one in the url's query, else null
     */
    public String getParam(String key) {
        if (params.containsKey(key)) {
            return params.get(key);
        }
        return UrlUtils.getQueryParam(url, key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getExtra(String key) {
        return (T) extras.get(key);
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * Tells the opener that the request was taken (a WebView then does not load it).
     */
    public void markHandled() {
        handled = true;
    }

    /**
     * Ends the request: it counts as handled and lets go of its extras.
     */
    public void close() {
        handled = true;
        extras.clear();
    }
}
