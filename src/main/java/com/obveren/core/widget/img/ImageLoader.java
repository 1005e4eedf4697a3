package com.obveren.core.widget.img;

import com.bumptech.glide.Glide;
import com.obveren.core.utils.glide.GlideHelper;
import com.torlenex.android.common.util.ApplicationHolder;

/**
 * The app's image loader: its memory caches are freed when the system runs low on memory.
 */
public class ImageLoader {

    public static Glide getInstance() {
        return GlideHelper.getGlide(ApplicationHolder.getApplication());
    }
}
