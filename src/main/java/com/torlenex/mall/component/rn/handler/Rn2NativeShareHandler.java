/*
 * Shares a URI for React Native as "TRCNativeShareUtil" through ShareHelper. The outcome is
 * reported back as a JSON string naming the platform on success, or an empty error callback on
 * failure.
 */
package com.torlenex.mall.component.rn.handler;

import android.net.Uri;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.torlenex.android.share.ShareConstants;
import com.torlenex.android.share.ShareHelper;

/**
 * RN 分享模块
 */
public class Rn2NativeShareHandler extends ReactContextBaseJavaModule {

    public Rn2NativeShareHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TRCNativeShareUtil";
    }

    /**
     * 通过Uri分享
     */
    @ReactMethod
    public void shareUri(final String params, final Callback successCallback, final Callback errorCallback) {
        // With no current activity or a null params string, the call does nothing and neither
        // callback fires.
        if (getCurrentActivity() != null && params != null) {
            Uri uri = Uri.parse(params);
            ShareHelper.share(getCurrentActivity(), uri, event -> {
                if (event.eventType.equals(ShareConstants.EventType.SHARE_SUCCESS_EVENT)) {
                    // Builds JSON by string concatenation, for example platform X gives
                    // {"platform":"X"}; the value is inserted without escaping.
                    String platParam = "{\"platform\":\"" + event.platform + "\"}";
                    successCallback.invoke(platParam);
                } else if (event.eventType.equals(ShareConstants.EventType.SHARE_FAIL_EVENT)) {
                    errorCallback.invoke();
                }
            });
        }
    }
}
