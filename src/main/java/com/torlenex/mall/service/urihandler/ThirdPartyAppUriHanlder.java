package com.torlenex.mall.service.urihandler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.torlenex.amdroid.tools.AppUtils;
import com.torlenex.android.common.h5.WebUtils;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterDesc;
import com.torlenex.android.router.annotation.uri.RouterUri;

import io.reactivex.annotations.NonNull;

@RouterUri(value = "trmall://cooperate_app")
@RouterDesc(value = "跳转第三方应用")
public class ThirdPartyAppUriHanlder {
    public static void start(Router router) {
        final Context context = router.getContext();
        Uri uri = router.getUri();
        openThirdPartyApp(uri, context);
    }

    public static boolean openThirdPartyApp(@NonNull Uri uri, @Nullable final Context context) {
        String scheme = WebUtils.getQueryParameter(uri, "scheme");
        String appPkgName = WebUtils.getQueryParameter(uri, "packageName");//App的包名
        String android_download_url = WebUtils.getQueryParameter(uri, "android_download_url");//App的地址
        final Intent appIntent = new Intent();
        appIntent.setData(Uri.parse(scheme));
        // Pinning the package stops another app that handles the same scheme from being chosen.
        appIntent.setPackage(appPkgName);
        // resolveActivity returns null when no activity in that package matches the data, and that
        // selects the fallback branch.
        if (appIntent.resolveActivity(context.getPackageManager()) != null) {
            // NEW_TASK lets the start succeed even when the context is not an activity.
            appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(appIntent);
        } else {
            if (AppUtils.isAppInstalled(appPkgName)) {
                context.startActivity(context.getPackageManager().getLaunchIntentForPackage(appPkgName));
            } else if (android_download_url != null) {
                Router.from(context).to(android_download_url);
            }
        }

        return true;
    }
}
