package com.obveren.crm;

import android.net.Uri;
import android.support.annotation.Keep;

import com.tencent.smtt.sdk.WebView;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.h5.WebUtils;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterDescription;
import com.torlenex.android.router.annotation.uri.RouterUri;

import org.json.JSONObject;

/**
 * crm uri 跳转聊天页面已废除，重定向跳转
 */
@RouterUri(value = "jsbridge://xnchat")
@Deprecated
@RouterDescription(value = "客服聊天页面的跳转处理-过时")
public class CrmUriHandler {
    @Keep
    public static void start(Router router) {
        Uri uri = router.getUri();
        openChatPage(((WebView) router.getExtra("webView")), uri);
    }

    private static void openChatPage(WebView view, Uri uri) {
        try {
            String params = WebUtils.getQueryParameter(uri, "params");
            JSONObject json = new JSONObject(params);
            String targetId = json.getString("targetId");
            Router.from(view.getContext())
                    .setParam("targetId", targetId)
                    .route("trmall://customer_service_chat");
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }
}
