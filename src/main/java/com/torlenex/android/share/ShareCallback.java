/*
 * Implemented by callers; ShareManager's report calls onShare with the outcome and platform of a
 * share.
 */
package com.torlenex.android.share;

/**
 * 分享结果回调
 */
public interface ShareCallback {
    void onShare(ShareEvent shareEvent);
}
