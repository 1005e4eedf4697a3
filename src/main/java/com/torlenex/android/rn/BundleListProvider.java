/*
 * Asynchronous source of the React Native bundle list; the callback also says whether the list
 * came from cache.
 */
package com.torlenex.android.rn;

import java.util.List;

public interface BundleListProvider {
    void fetchBundles(BundleListCallback callback);

    interface BundleListCallback {
        void onResult(boolean fromCache, List<RnBundle> bundles);
    }
}
