package com.torlenex.sdk.util;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.torlenex.sdk.annotation.PageTitle;

public class PageUtil {

    public static String getPageTitle(@NonNull Class<?> aClass) {
        if (aClass.isAnnotationPresent(PageTitle.class)) {
            PageTitle pageTilte = aClass.getAnnotation(PageTitle.class);
            return pageTilte.value();
        }
        // Without the annotation the title is the simple name, for example "MainActivity".
        return aClass.getSimpleName();
    }

    public static String getPageUri(@NonNull Class<?> aClass) {
        return "app://host/" + aClass.getName().replace(".", "/");
    }

    public static String getPageUri(Activity activity) {
        String pageUri = "";

        if (activity != null) {
            // onProvideReferrer exists only from API 23. A non-empty referrer URI takes priority
            // over the class-derived URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Uri uri = activity.onProvideReferrer();
                if (uri != null) {
                    pageUri = uri.toString();
                }
            }
            if (TextUtils.isEmpty(pageUri)) {
                pageUri = "app://host/" + activity.getClass().getName().replace(".", "/");
            }
        }

        // A null activity yields "".
        return pageUri;
    }
}
