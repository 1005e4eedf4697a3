/*
 * Static front over Glide's process-wide instance: cache directory lookup, access to and
 * replacement of the singleton, and with(...) overloads that scope a request manager to a context,
 * activity, fragment or view and cast it to GlideRequests.
 */
package com.obveren.core.utils.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

public final class GlideHelper {
    private GlideHelper() {
    }

    @Nullable
    public static File getCacheDir(Context context) {
        // Null when no cache directory is available.
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getCacheDirNamed(Context context,
                                        String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    public static Glide getGlide(Context context) {
        return Glide.get(context);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(Glide glide) {
        // Replaces the process-wide Glide instance with the one given.
        Glide.init(glide);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void initWithConfig(Context context,
                                      GlideBuilder config) {
        Glide.init(context, config);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        // Clears the singleton so the next get builds a new one.
        Glide.tearDown();
    }

    public static GlideRequests withContext(Context context) {
        // The cast holds only when Glide hands out GlideRequests as its request manager; otherwise
        // it throws ClassCastException.
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests withActivity(Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    public static GlideRequests withFragmentActivity(FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    public static GlideRequests withFragment(Fragment fragment) {
        // Takes the framework android.app.Fragment; the support-library fragment has its own
        // method.
        return (GlideRequests) Glide.with(fragment);
    }

    public static GlideRequests withSupportFragment(android.support.v4.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    public static GlideRequests withView(View view) {
        return (GlideRequests) Glide.with(view);
    }
}
