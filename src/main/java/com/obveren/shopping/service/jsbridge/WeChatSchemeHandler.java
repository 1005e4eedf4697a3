package com.obveren.shopping.service.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.synono.pay.common.PayInfo;
import com.synono.pay.module.cardbag.model.WeiXinModel;
import com.synono.pay.module.pay.pandora.PayBox;
import com.synono.pay.module.pay.pandora.PayResult;
import com.synono.pay.util.http.Callback;
import com.obveren.base.account.UserConfig;
import com.obveren.shopping.urls.UrlConstants;
import com.tencent.smtt.sdk.WebView;
import com.torlenex.android.common.util.ToastUtil;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterDesc;
import com.torlenex.android.router.annotation.uri.RouterUri;

import java.util.List;

@RouterUri(value = "jsbridge://paysdk_pay_by_wechat")
@RouterDesc(value = "h5微信支付")
public class WeChatSchemeHandler {

    @Keep
    public static void start(Router router) {
        router.markHandled();
        Uri uri = router.getUri();
        // The WebView must be supplied under "webView", because its context is cast to Activity
        // for the payment.
        WebView view = router.getExtra("webView");

        payByWeChat(view, uri);
    }

    public static boolean payByWeChat(WebView webView, Uri uri) {
        Context h5Activity = webView.getContext();

        // PayBox is initialised on every call, before the scheme check, using the login name and
        // user token.
        PayBox.init(h5Activity, UserConfig.getLoginAcctName()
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
        // Returns true for this host whether or not a payment starts, so the link counts as
        // handled.
        if (host.equals("paysdk_pay_by_wechat")) {
            String sdkParams = getQueryParam(String.valueOf(uri), "params");// 支付sdk使用
            if (isWeChatInstalled(webView.getContext())) {
                // If params is missing, the value is empty and decodes to an empty string. A
                // decode error gives null. In both cases Gson returns null, so the payment is
                // skipped.
                String json = decodeBase64(sdkParams);
                WeiXinModel weixinpayBean = new Gson().fromJson(json, WeiXinModel.class);
                if (weixinpayBean != null) {
                    invokeWeChatPay(webView, (Activity) h5Activity, weixinpayBean);
                }
            } else {
                ToastUtil.show("您还没有安装微信");
            }
            return true;
        }
        return false;
    }

    /**
     * Same lookup as in AliPaySchemeHandler: it takes the first '&' pair after '?' that contains
     * the name and strips "name=". For example, "?params=abc" gives "abc". When nothing matches it
     * returns an empty string.
     */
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

    /**
     * Decodes with Android's DEFAULT flags and builds the String in the platform default charset.
     * Null input, or any exception while decoding, returns null.
     */
    public static String decodeBase64(String str) {
        if (str == null) {
            return null;
        }
        String js = null;

        try {
            byte[] bytes = android.util.Base64.decode(str, android.util.Base64.DEFAULT);
            js = new String(bytes);
        } catch (Exception e) {
            js = null;
        }
        return js;
    }

    /**
     * Lists every installed package and returns true at the first exact match on com.tencent.mm. A
     * null list, or no match, returns false.
     */
    public static boolean isWeChatInstalled(Context activity) {
        final PackageManager packageManager = activity.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Passes PayInfo.wxAppId and the model's fields to PayBox. The lambda forwards each result to
     * payCallback.onSuccess, which loads the pay result page for codes 0, 2, 4, 6 and 9 and
     * ignores any other code.
     */
    private static void invokeWeChatPay(WebView webView, Activity h5Activity, WeiXinModel model) {
        Callback payCallback = new Callback(){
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
        };

        PayBox.payByWechat(h5Activity, PayInfo.wxAppId, model.appid, model.partnerid, model.prepayid, model.noncestr, model.timestamp, model.packageX, model.sign, result -> {
            payCallback.onSuccess(result);
        });
    }
}
