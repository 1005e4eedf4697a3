/*
 * Handles the router URI registered on this class: it turns the query into a Bundle of launch
 * parameters and starts the React Native host activity for the requested module. Parameters are
 * added in a fixed order. Page comes first, then login data, channel, app version and device
 * identifiers, then keys from the URI's JSON params, then keys from a JSON string saved in
 * preferences, and finally originUrl. A later put overwrites any earlier value with the same key.
 */
package com.torlenex.mall.component.rn;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obveren.base.account.AppConfig;
import com.obveren.base.account.UserConfig;
import com.obveren.base.utils.ChannelUtils;
import com.obveren.core.utils.PrefsUtil;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.h5.WebUtils;
import com.torlenex.android.rn.RnHostActivity;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouteDescription;
import com.torlenex.android.router.annotation.uri.RouterUri;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 基于 Router 跳页
 */
@RouterUri(value = "trmallrn://host")
@RouteDescription(value = "跳转rn具体页面")
public class RnIntentHostActivity {
    /**
     * Preference key under which an earlier screen stores a JSON object of extra parameters.
     */
    public final static String PARAMS_KEY = "RN_PARMAS";

    public static void start(Router router) {
        Context context = router.getContext();
        openPage(router.getUri(), context);
    }

    public static boolean openPage(@io.reactivex.annotations.NonNull Uri uri, @Nullable Context context) {

        // The module parameter selects the React Native component; if module or page is missing, a
        // null value is passed on as-is.
        String component = uri.getQueryParameter("module");
        String page = uri.getQueryParameter("page");

        Bundle parmas = new Bundle();
        parmas.putString("page", page);
        // Token and phone are added only for a logged-in user, so React Native code finds them
        // absent otherwise.
        if (UserConfig.isLoggedIn()) {
            parmas.putString("token", UserConfig.getUserToken());
            parmas.putString("phone",UserConfig.getLoginAcctName());
        }

//        设置渠道
        parmas.putString("channel", ChannelUtils.getChannel());
//        app version
        parmas.putString("appVersion", AppConfig.getMemoryCache());
        if (!TextUtils.isEmpty(AppConfig.getPushId())) {
            parmas.putString("pushid", AppConfig.getPushId());
        }
        parmas.putString("deviceId", AppConfig.getDeviceId());
        // Presence is tested on the raw query value, but the value itself is read through
        // WebUtils. Each JSON field becomes a string through optString, so {"id":5} gives id "5".
        // Malformed JSON is logged and skipped.
        if (!TextUtils.isEmpty(uri.getQueryParameter("params"))) {
            String params = WebUtils.getQueryParameter(uri, "params");
            try {
                JSONObject paramsJson = new JSONObject(params);
                Iterator<String> keys = paramsJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    parmas.putString(key, paramsJson.optString(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 上一个界面存入的额外参数
        if (CollectionUtils.isNotEmpty(PrefsUtil.getString(PARAMS_KEY))) {
            try {
                JSONObject js = new JSONObject(PrefsUtil.getString(PARAMS_KEY));
                Iterator<String> it = js.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    parmas.putString(key, js.optString(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(uri.getQueryParameter("originUrl"))) {
            parmas.putString("originUrl", uri.getQueryParameter("originUrl"));
        }

        // Returns true once the host activity has been started.
        context.startActivity(RnHostActivity.createIntent(context, component, parmas));
        return true;
    }

}
