/*
 * Sets up the app router. A transformer rewrites matching web URLs into in-app routes before
 * navigation. A fallback toasts for the app's own schemes and hands any other URL to an external
 * activity that accepts ACTION_VIEW. The transformer reads a shared route table of URL key to
 * route, which register starts fetching from the server. A non-null server result replaces and
 * persists the table, while a null result or a failure loads the persisted copy or else the plist
 * in raw resources. Until one of these finishes the table is empty, so URLs pass through
 * unchanged.
 */
package com.torlenex.mall.component.router;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.obveren.base.account.AppConfig;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.EncodeUtil;
import com.obveren.core.utils.PrefsUtil;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.android.common.util.Base64Util;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.RouteTransformer;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.RouterConfig;
import com.torlenex.android.router.UrlUtils;
import com.torlenex.mall.R;
import com.torlenex.mall.api.repository.RouteApi;

import java.util.HashMap;
import java.util.Map;

public class RouterConfigurator {
    /**
     * The table is replaced wholesale and never edited in place. Keys are URL prefixes, or exact
     * query-less URLs for search pages.
     */
    public static HashMap<String, String> routeTable = new HashMap<>();

    /**
     * 订单详情地址及路由表中配置的地址转为App内路由
     */
    public static RouteTransformer routeTransformer = request -> {
        String url = request.getUrl();
        // The order-detail check runs before the table, for both http and https.
        if (url.startsWith("https://m.shop.example/tradeDetail")
                || url.startsWith("http://m.shop.example/tradeDetail")) {
            String mTradeId = UrlUtils.getQueryParam(url, "tid");
            String orderflag = UrlUtils.getQueryParam(url, "orderflag");
            Router target = Router.from(request.getContext())
                    .setUrl("trmall://order_detail")
                    .addParam("tid", mTradeId)
                    .addParam("orderflag", orderflag);
            return target;
        }
        // A URL containing "search" anywhere must equal a key once its query is cut off. For
        // example, a URL ending in "/search?q=shoes" is compared without "?q=shoes".
        if (url.contains("search")) {
            if (url.contains("?")) {
                url = url.substring(0, url.indexOf("?"));
            }
            for (String key : routeTable.keySet()) {
                if (url.equals(key)) {

                    // The full original URL, query included, is Base64-encoded into the JSON's
                    // originUrl, and then the whole JSON is Base64-encoded again as "params".
                    String json = "{\"originUrl\":\"" + Base64Util.encodeBase64(request.getUrl()) + "\"}";

                    Router path = Router.from(request.getContext()).setUrl(routeTable.get(key)).addParam("params", Base64Util.encodeBase64(json));
                    return path;
                }
            }
        } else {

            // The first key that is a prefix wins. HashMap iteration order is unspecified, so
            // among overlapping prefixes the chosen route is not fixed.
            for (String key : routeTable.keySet()) {
                if (url.startsWith(key)) {
                    String json = "{\"originUrl\":\"" + Base64Util.encodeBase64(request.getUrl()) + "\"}";
                    Router path = Router.from(request.getContext()).setUrl(routeTable.get(key)).addParam("params", Base64Util.encodeBase64(json));
                    return path;
                }
            }
        }
        // An unmatched request is returned unchanged and goes on to normal routing.
        return request;
    };

    /**
     * 初始化路由表
     */
    static void initRoutes() {
        loadRouteTable();
    }

    public static void register(Application context) {
        RouterConfig.getInstance()
                .init(context)
                .setTransformer(routeTransformer)
                .setFallback(request -> {
                    switch (request.getScheme()) {
                        case "trmall":
                        case "trmallrn":
                        case "jsbridge":
                            // The app's own schemes reach here only when no route handles them, so
                            // the user is told this version can't open them.
                            ToastUtil.show("当前版本无法处理:" + request.getUrl());
                            break;
                        default:
                            Intent it = new Intent(Intent.ACTION_VIEW);
                            // NEW_TASK lets the start work when the request's context is not an
                            // Activity.
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            it.setData(request.getUri());
                            // When no installed activity accepts the URI, the request is dropped
                            // without any message.
                            if (it.resolveActivity(request.getContext().getPackageManager()) != null) {
                                request.getContext().startActivity(it);
                            }
                            break;
                    }
                });
        fetchRouteTable();
    }

    public static void fetchRouteTable() {
        // The stored app version from AppConfig's memory cache is sent along with 1.
        HttpSubscriber.subscribeIoThenMain(RouteApi.getRouters(AppConfig.getMemoryCache(), 1), new HttpCallback<HashMap<String, String>>() {
            @Override
            public void onSuccess(HashMap<String, String> s) {
                if (s != null) {
                    // Any non-null result, even an empty map, replaces the table. It is saved
                    // under "router_transform", where loadRouteTable reads it back.
                    routeTable = s;
                    PrefsUtil.putObject("router_transform", s);
                } else {
                    initRoutes();
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                initRoutes();
            }
        });
    }


    private static void loadRouteTable() {
        routeTable = PrefsUtil.getStringMap("router_transform");
        // A missing or empty saved table falls back to the bundled plist.
        if (routeTable == null || routeTable.size() == 0) {
            routeTable = loadDefaultRouteTable();
        }
    }

    public static HashMap<String, String> loadDefaultRouteTable() {
        HashMap<String, String> destModel = new HashMap<>();
        try {
            // Each plist value is turned into a string with toString. A parse failure leaves the
            // map empty, or partly filled if it fails mid-loop.
            NSDictionary dict = (NSDictionary) PropertyListParser.parse(ApplicationHolder.getApplication().getResources().openRawResource(R.raw.tr_mall_router));
            for (Map.Entry<String, NSObject> entry : dict.getHashMap().entrySet()) {
                entry.getKey();
                entry.getValue();
                destModel.put(entry.getKey(), entry.getValue().toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return destModel;
    }

    /**
     * Returns url unchanged when the table is null or no key is a prefix of it.
     */
    public static String transformUrl(String url) {
        if (routeTable != null) {
            for (Map.Entry<String, String> user : routeTable.entrySet()) {
                if (url.startsWith(user.getKey())) {
                    int separator = 63;
                    if (user.getValue().contains("?")) {
                        separator = 38;
                    }
                    return user.getValue() + String.valueOf((char) separator) + "originUrl=" + EncodeUtil.encode(url);
                }
            }
        }
        return url;
    }

    /**
     * 载入h5页面
     *
     * @param mContext
     * @param title    标题
     * @param url      地址
     */
    public static void openToolbarPage(Context mContext, String title, String url) {
        // The title travels as the "toolbarTitle" param, and the URL still passes through the
        // router's transformer before it opens.
        Router.from(mContext).addParam("toolbarTitle", title).go(url);
    }
}
