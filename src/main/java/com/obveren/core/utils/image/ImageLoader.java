package com.obveren.core.utils.image;

import com.bumptech.glide.RequestManager;
import com.obveren.core.utils.glide.GlideHelper;
import com.torlenex.android.common.util.ApplicationHolder;

/**
 * Image requests that belong to no screen: they live as long as the app.
 */
public class ImageLoader {

    public static RequestManager getInstance() {
        return GlideHelper.withContext(ApplicationHolder.getApplication());
    }
}
