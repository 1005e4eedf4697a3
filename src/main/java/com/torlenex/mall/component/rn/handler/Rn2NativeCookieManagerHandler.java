/*
 * Exposes cookie and token access to JS under the module name TRCReactCookieUtil. It extends
 * Rn2NativeContactChooserHandler, whose constructor it calls. When the user is not logged in,
 * getCookieWithName and getTokenCallBack open the login route and park their callback in a field.
 * A LoginStateNotifier listener registered in the constructor replays that callback when a
 * successful login is reported. At most one parked callback of each kind is kept, and each replay
 * clears its field so it runs once.
 */
package com.torlenex.mall.component.rn.handler;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.obveren.account.helper.LoginSession;
import com.obveren.base.account.UserConfig;
import com.tencent.smtt.sdk.CookieManager;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.login.LoginStateNotifier;
import com.torlenex.android.router.Router;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class Rn2NativeCookieManagerHandler extends Rn2NativeContactChooserHandler {
    private Callback callbackCookie;
    private Callback callbackToken;
    private String urlToken = null;

    public Rn2NativeCookieManagerHandler(ReactApplicationContext reactContext) {
        super(reactContext);
        // The listener ignores false. If both kinds are parked, only the token callback is served
        // on this notification, and the cookie callback waits for a later successful one.
        LoginStateNotifier.addListener((loginSuccessful, data) -> {
            if (loginSuccessful) {
                if (callbackToken != null) {
                    callbackToken.invoke(UserConfig.getUserToken());
                    callbackToken = null;
                } else if (callbackCookie != null) {
                    getCookie(urlToken, callbackCookie);
                    callbackCookie = null;
                }
            }
        });
    }

    @Override
    public String getName() {
        return "TRCReactCookieUtil";
    }

    @ReactMethod
    public void setCookie(String finalCookie) {
        try {
            JSONObject jsonObject = new JSONObject(finalCookie);
            Cookie.Builder builder = new Cookie.Builder();
            // A missing name, value, domain or path makes getString throw, so no cookie is set and
            // only a stack trace is printed.
            builder.name(jsonObject.getString("name"));
            builder.value(jsonObject.getString("value"));
            builder.domain(jsonObject.getString("domain"));
            builder.path(jsonObject.getString("path"));
            Cookie cookieBuilder = builder.build();
            CookieManager cookieManager = CookieManager.getInstance();
            // The cookie is stored under its domain, in the serialized form Cookie.toString
            // produces.
            cookieManager.setCookie(cookieBuilder.domain(), cookieBuilder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getCookieWithName(String url, Callback callback) {
        if (!UserConfig.isLoggedIn()) {
            Router.with(getCurrentActivity()).open("trmall://to_login");
            // A second call made before login overwrites both the URL and the callback, so only
            // the latest request is answered.
            urlToken = url;
            callbackCookie = callback;
            return;
        }
        getCookie(url, callback);
    }

    @ReactMethod
    public void getTokenCallBack(Callback callback) {
        if (!UserConfig.isLoggedIn()) {
            Router.with(getCurrentActivity()).open("trmall://to_login");
            callbackToken = callback;
        } else {
            callback.invoke(UserConfig.getUserToken());
        }
    }

    private void getCookie(String url, Callback callback) {
        try {
            // A null or empty URL invokes no callback at all.
            if (url != null && !"".equals(url)) {
                String cookies;
                CookieManager cookieManager = CookieManager.getInstance();
                cookies = cookieManager.getCookie(url);
                // The whole cookie header string is parsed as one cookie, so only its first
                // name=value pair becomes the name and value: "a=1; token=x" yields name "a",
                // value "1".
                Cookie cookie = Cookie.parse(HttpUrl.parse(url), cookies);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", cookie.name());
                jsonObject.put("domain", cookie.domain());
                jsonObject.put("value", cookie.value());
                jsonObject.put("path", cookie.path());
                callback.invoke(jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as no stored cookie or an unparseable URL, returns an empty string
            // to JS.
            callback.invoke("");
        }
    }

    @ReactMethod
    public void setToken(String token) {
        UserConfig.setUserToken(token);
        // A non-empty token reports a successful login, which also replays any callback parked in
        // this class. An empty token reports logged out.
        LoginStateNotifier.notifyLoginState(CollectionUtils.isNotEmpty(token));
    }

    @ReactMethod
    public void removeToken() {
        LoginSession.logout();
    }
}
