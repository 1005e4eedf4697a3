/*
 * Builds a login deep link that carries the session token and account name, Base64-encodes it, and
 * routes it through cooperate_app. That route opens the target app or falls back to its download
 * page. Signed-out users get fixed placeholder token and phone values, so the link keeps the same
 * shape.
 */
package com.torlenex.mall.service.urihandler;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.account.UserConfig;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterDesc;
import com.torlenex.android.router.annotation.uri.RouterUri;

import io.reactivex.annotations.NonNull;

@RouterUri(value = "trmall://to_pocket_wallet_app")
@RouterDesc(value = "口袋钱包跳转app")
public class TrcJumpToVelraRaAppUriHanlder {

    public static void start(Router router) {
        final Context context = router.getContext();
        Uri uri = router.getUri();
        openVelraRa(uri, context);
    }

    public static boolean openVelraRa(@NonNull Uri uri, @Nullable Context context) {
        try {
            // isLoggedIn is checked separately for the token and for the phone, so both values
            // come from the same branch only if the state does not change between the two calls.
            String trcToken = UserConfig.isLoggedIn() ? UserConfig.getUserToken() : "unknown_token";
            String trcTokenMobile = "fyd://trc_login?trc_token=" + trcToken + "&mobilePhone=" +
                    (UserConfig.isLoggedIn() ? UserConfig.getLoginAcctName() : "00000000000") +
                    "&tag=trc";

            // NO_WRAP keeps the encoded link on one line with no trailing newline, so it stays a
            // single query value. getBytes("UTF-8") can throw a checked encoding exception, which
            // the catch below handles.
            String url = "trmall://cooperate_app" + "?scheme=" + android.util.Base64.encodeToString(trcTokenMobile.getBytes("UTF-8"), android.util.Base64.NO_WRAP) +
                    "&android_download_url=aHR0cHM6Ly9wdy4zNjBmZW5nZGFpLmNvbS8jL2Rvd25sb2Fk"
                    + "&packageName=Y24ucG9ja2V0d2FsbGV0LnBvY2tldHdhbGxldA";
            Router.from(context).to(url);
        } catch (Exception e) {
            // Failures are reported rather than thrown, so the router always gets true.
            CrashReporter.report(e);
        }
        return true;
    }
}
