package com.torlenex.mall.service.urihandler;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.torlenex.android.common.util.Logger;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterDesc;
import com.torlenex.android.router.annotation.uri.RouterUri;

import io.reactivex.annotations.NonNull;

@Deprecated
@RouterUri(value = "trmall://trc_to_elife")
@RouterDesc(value = "跳转小泰乐活-直接到h5")
public class TrcJumpToElifeUriHandler {

    public static void start(Router router) {
        final Context context = router.getContext();
        Uri uri = router.getUri();
        openElifeH5(uri, context);
    }

    public static boolean openElifeH5(@NonNull Uri uri, @Nullable Context context) {
        try {
            // The scheme, download URL, bundleid and packageName values are passed exactly as
            // written. Any routing exception is logged, and the method still returns true.
            Router.from(context).to("trmall://cooperate_app?scheme=eHRsaDovL2FwcC9vcGVu&android_download_url=aHR0cHM6Ly9hcGkuMzYwdGFpaGUuY29tL3dlYi9lbGlmZV9zZXJ2aWNlL3Byb2plY3QvaGFpd2FuLmh0bWw=&bundleid=Y29tLmhhcHB5dGFpLmVsaWZl&packageName=Y29tLmhhcHB5dGFpLmVsaWZl");
        } catch (Exception e) {
            Logger.e(e);
        }
        return true;
    }
}
