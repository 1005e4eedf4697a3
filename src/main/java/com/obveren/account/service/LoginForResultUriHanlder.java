/*
 * Router entry for the login_for_result URI. start takes the context and URI from the Router and
 * passes them to openLoginPage.
 */
package com.obveren.account.service;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.account.StandLoginActivity;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterDescription;
import com.torlenex.android.router.annotation.uri.RouterUri;

@RouterUri(
        value = "trmall://login_for_result"
)
@RouterDescription(value = "跳转到登陆页面,并返回结果")
public class LoginForResultUriHanlder {
    public static void start(Router router) {
        Context context = router.getContext();
        Uri uri = router.getUri();
        openLoginPage(uri, context);
    }

    /**
     * An Activity context launches the login screen with request code 0, so the result comes back
     * to that Activity. Any other context starts the screen as a plain activity that returns no
     * result. Both branches return true.
     */
    public static boolean openLoginPage(@io.reactivex.annotations.NonNull Uri uri, @Nullable Context context) {
        if (context instanceof Activity) {
            StandLoginActivity.launchForResult((Activity) context, 0);
        } else {
            context.startActivity(StandLoginActivity.createIntent(context));
        }
        return true;
    }
}
