package com.obveren.shopping.service.jsbridge;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.synono.pay.module.pay.pandora.PayBox;
import com.synono.pay.module.pay.pandora.PayCallback;
import com.synono.pay.module.pay.pandora.PayResult;
import com.synono.pay.util.http.Callback;
import com.obveren.base.account.UserConfig;
import com.obveren.shopping.urls.UrlConstants;
import com.tencent.smtt.sdk.WebView;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterDesc;
import com.torlenex.android.router.annotation.uri.RouterUri;

@RouterUri(value = "jsbridge://paysdk_pay_by_alipay")
@RouterDesc(value = "h5支付宝支付")
public class AliPaySchemeHandler {

    @Keep
    public static void start(Router router) {
        router.markHandled();
        Uri uri = router.getUri();
        // The page's WebView must be in the router extras under "webView", because its context is
        // later cast to Activity.
        WebView view = router.getExtra("webView");

        payByAlipay(view, uri);
    }

    public static boolean payByAlipay(WebView webView, Uri uri) {

        // PayBox is initialised on every call, before the URI is checked, using the current login
        // name and user token.
        PayBox.init(webView.getContext(), UserConfig.getLoginAcctName()
                , "YOUR_PAY_APP_KEY"
                , "YOUR_PAY_APP_SECRET"
                , "YOUR_WECHAT_APP_ID"
                , "YOUR_APP_SOURCE"
                , UserConfig.getUserToken());
        final String scheme = uri.getScheme();
        if (!"jsbridge".equals(scheme)) {
            return false;
        }
        final String host = uri.getHost();
        // Only this host starts a payment. It returns true even when params is empty, so the link
        // still counts as handled.
        if (host.equals("paysdk_pay_by_alipay")) {
            String sdkParams = getQueryParam(String.valueOf(uri), "params");// 支付sdk使用

            // An empty params value skips the payment call entirely.
            if (!TextUtils.isEmpty(sdkParams)) {
                PayBox.payByAlipay((Activity) webView.getContext(), sdkParams, new PayCallback() {
                    @Override
                    public void onResult(PayResult result) {
                        // The result goes straight into this Callback's onSuccess, which sorts it
                        // by code.
                        new Callback(){

                            @Override
                            public void onSuccess(Object content) {
                               handleResult((PayResult) content);
                            }

                            public void handleResult(PayResult payResult){
                                // 这些结果码跳转到支付结果页
                                switch (payResult.code){
                                    case 0:
                                    case 2:
                                    case 4:
                                    case 6:
                                    case 9:
                                        webView.loadUrl(UrlConstants.payResultUrl);
                                        break;
                                }

                            }

                            @Override
                            public void onFail(int code, String msg) {
                                ToastUtil.show(msg);
                            }
                        }.onSuccess(result);

                    }
                });
            }

            return true;
        }
        return false;
    }

    public static String getQueryParam(String url, String param) {
        String value = "";
        int index = url.indexOf("?");
        String temp = url.substring(index + 1);
        String[] keyValue = temp.split("&");
        for (String str : keyValue) {
            if (str.contains(param)) {
                value = str.replace(param + "=", "");
                break;
            }
        }
        return value;
    }
}
