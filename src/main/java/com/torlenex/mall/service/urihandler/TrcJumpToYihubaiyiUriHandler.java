/*
 * Opens a partner app through the cooperate_app route, passing along a code that is fetched from
 * the server when the user is signed in. For a signed-in user the request runs on the IO thread
 * and its callbacks run on the main thread. On success the returned code is embedded in the app
 * link. On failure, and when signed out, the same link is sent with an empty code. Both builders
 * Base64-encode the link and share one download URL and package value.
 */
package com.torlenex.mall.service.urihandler;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.account.UserConfig;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.android.common.util.Logger;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterDesc;
import com.torlenex.android.router.annotation.uri.RouterParams;
import com.torlenex.android.router.annotation.uri.RouterUri;
import com.torlenex.mall.api.repository.MallRepository;
import com.torlenex.mall.model.CodeResult;

import java.io.UnsupportedEncodingException;

import io.reactivex.annotations.NonNull;

@RouterUri(value = "trmall://to_yihubaiyi_app")
@RouterDesc(value = "一呼百医")
@RouterParams(value = "无参数")
public class TrcJumpToYihubaiyiUriHandler {

    public static void start(Router router) {
        final Context context = router.getContext();
        Uri uri = router.getUri();
        openYihubaiyi(uri, context);
    }

    /**
     * Returns true at once. For signed-in users the routing happens later in a callback, so the
     * captured context must still be usable when the response arrives.
     */
    public static boolean openYihubaiyi(@NonNull Uri uri, @Nullable final Context context) {

        if (UserConfig.isLoggedIn()) {
            HttpSubscriber.subscribeIoThenMain(MallRepository.reqDoctorCode(), new HttpCallback<CodeResult>() {
                @Override
                public void onSuccess(CodeResult codeResult) {
                    sendYihubaiyiLink(codeResult, context);
                }

                @Override
                public void onFailure(ServerResultCode serverResultCode, String s) {
                    sendDefaultYihubaiyiLink(context);
                }
            });
        } else {
            sendDefaultYihubaiyiLink(context);

        }

        return true;
    }


    private static void sendYihubaiyiLink(CodeResult codeResult, @Nullable Context context) {
        // A null result routes nothing, so in that case neither the app nor the fallback is
        // opened.
        if (codeResult != null) {
            try {
                // For example, code abc produces a link ending in code=abc. That whole link is
                // then Base64-encoded into the scheme parameter.
                String from = "yihubaiyi://go?code=" + codeResult.code;
                String url = "trmall://cooperate_app" + "?scheme=" + android.util.Base64.encodeToString(from.getBytes("UTF-8"), android.util.Base64.NO_WRAP) +
                        "&android_download_url=aHR0cHM6Ly9hcHAucWl3YW5nLXNoLmNvbS9Eb2N0b3IveWhieV9kb3dubG9hZD9mcm9tPXRhaXJhbmNoZW5n"
                        + "&packageName=Y29tLnFpd2FuZy5kb2N0b3Jz";
                Router.from(context).to(url);
            } catch (Exception e) {
                // Any exception is caught here, including routing errors, not only the encoding
                // one.
                Logger.e(e);
            }
        }
    }

    private static void sendDefaultYihubaiyiLink(@Nullable Context context) {
        try {

            // The code is left empty, so the target app is opened without a code.
            String from = "yihubaiyi" + "://go?code=";
            String url = "trmall://cooperate_app" + "?scheme=" + android.util.Base64.encodeToString(from.getBytes("UTF-8"), android.util.Base64.NO_WRAP) +
                    "&android_download_url=aHR0cHM6Ly9hcHAucWl3YW5nLXNoLmNvbS9Eb2N0b3IveWhieV9kb3dubG9hZD9mcm9tPXRhaXJhbmNoZW5n"
                    + "&packageName=Y29tLnFpd2FuZy5kb2N0b3Jz";
            Router.from(context).to(url);
        } catch (UnsupportedEncodingException e) {
            Logger.e(e);
        }
    }

}
