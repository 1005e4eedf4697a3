/*
 * Bridges Glide to the app's own module. It creates one ImageCacheConfig and forwards option
 * setup, component registration and the manifest-parsing switch to it unchanged. Glide also asks
 * it for a request-manager factory, and the factory it returns builds GlideRequests, so every
 * request manager Glide creates is that subclass.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.obveren.core.utils.glide.GlideRequests;
import com.obveren.core.widget.img.ImageCacheConfig;

import java.util.Collections;
import java.util.Set;

/**
 * The class that Glide's annotation processor writes for an app's module: Glide loads it by this
 * name. It hands Glide the app's module (ImageCacheConfig) and makes every request manager a
 * GlideRequests.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * One instance serves all three forwarded calls, so any state ImageCacheConfig keeps between
     * applyOptions and registerComponents is shared.
     */
    private final ImageCacheConfig appGlideModule = new ImageCacheConfig();

    GeneratedAppGlideModuleImpl() {
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // Empty, so Glide excludes no module class.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                // Each call builds a new manager from the same four arguments Glide passed in.
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
