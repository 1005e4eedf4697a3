package com.obveren.core.widget.img;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

import java.io.File;

/**
 * The app's Glide module: images are cached on disk in the folder set here, which must be set
 * before the first image loads. Without one, Glide's own cache folder is used.
 */
public class ImageCacheConfig extends AppGlideModule {

    private static File cacheDir;

    public static void setCacheDir(File dir) {
        cacheDir = dir;
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        if (cacheDir != null) {
            builder.setDiskCache(new DiskLruCacheFactory(cacheDir.getPath(),
                    DiskCache.Factory.DEFAULT_DISK_CACHE_DIR, DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE));
        }
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
