/*
 * Asks Glide, under the application context, to fetch url into its disk cache, then copies that
 * cached file to the given file. After the copy the callback gets onProgress(100) and then
 * onSuccess. It gets onFailure instead if the load fails or the copy throws, and no partial
 * progress is reported.
 */
package com.obveren.core.widget.img;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obveren.core.utils.glide.GlideHelper;
import com.torlenex.android.common.util.ApplicationHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads a picture into a file. Call it on the main thread; the callback answers there.
 */
public class ImageDownloader {

    public static void download(String url, final File file, final Callback callback) {
        GlideHelper.withContext(ApplicationHolder.getApplication()).downloadOnly().load(url)
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        try {
                            copy(resource, file);
                        } catch (IOException e) {
                            // Returning here means a failed copy reports only onFailure and never
                            // onSuccess as well.
                            callback.onFailure();
                            return;
                        }
                        callback.onProgress(100);
                        callback.onSuccess();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        callback.onFailure();
                    }
                });
    }

    private static void copy(File from, File to) throws IOException {
        // try-with-resources closes both streams even if a read or write throws. An existing
        // target file is overwritten.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            // Copies in 8 KB chunks, writing only the n bytes that each read filled.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    public interface Callback {
        void onProgress(int progress);

        void onSuccess();

        void onFailure();
    }
}
