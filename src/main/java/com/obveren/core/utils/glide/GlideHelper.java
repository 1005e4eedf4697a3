package com.obveren.core.utils.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.annotation.ag;
import android.support.annotation.au;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.e_2;
import com.bumptech.glide.f_2;

import java.io.File;

/**
 * Static helpers only; the private constructor blocks instances.
 */
public final class GlideHelper {
    private GlideHelper() {
    }

    @ag
    public static File getCacheDir(Context context) {
        // May return null; the result is marked with the same annotation as the nullable
        // parameters in GlideRequestOptions.
        return e_2.a(context);
    }

    @ag
    public static File getCacheDirNamed(Context context,
                                        String cacheName) {
        return e_2.a(context, cacheName);
    }

    public static e_2 getGlide(Context context) {
        return e_2.b(context);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    @au
    public static void init(e_2 glide) {
        e_2.a(glide);
    }

    @SuppressLint("VisibleForTests")
    @au
    public static void initWithConfig(Context context,
                                      f_2 config) {
        e_2.a(context, config);
    }

    @SuppressLint("VisibleForTests")
    @au
    public static void tearDown() {
        e_2.a();
    }

    public static GlideRequests withContext(Context context) {
        // Each with method casts the result to GlideRequests. A ClassCastException follows if the
        // object returned is of another type.
        return (GlideRequests) e_2.c(context);
    }

    public static GlideRequests withActivity(Activity activity) {
        return (GlideRequests) e_2.a(activity);
    }

    public static GlideRequests withFragmentActivity(FragmentActivity activity) {
        return (GlideRequests) e_2.a(activity);
    }

    public static GlideRequests withFragment(Fragment fragment) {
        return (GlideRequests) e_2.a(fragment);
    }

    public static GlideRequests withSupportFragment(android.support.v4.app.Fragment fragment) {
        return (GlideRequests) e_2.a(fragment);
    }

    public static GlideRequests withView(View view) {
        return (GlideRequests) e_2.a(view);
    }
}
