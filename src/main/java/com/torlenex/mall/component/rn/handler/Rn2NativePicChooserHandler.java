/*
 * Lets React Native pick an image as "TRCPicChooser", returning the chosen file's path to the JS
 * callback 250 ms after selection.
 */
package com.torlenex.mall.component.rn.handler;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.obveren.base.activity.PicturesActivity;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.mall.component.rn.DelayedRunner;

import java.io.File;

/**
 * RN 图片选择模块
 */
public class Rn2NativePicChooserHandler extends ReactContextBaseJavaModule {

    public Rn2NativePicChooserHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TRCPicChooser";
    }

    /**
     * choose pic
     */
    @ReactMethod
    public void choosePic(final boolean single, final Callback callback) {
        // single is passed straight to the picker.
        PicturesActivity.pickPicture(getCurrentActivity(), single, new PicturesActivity.Callback() {
            @Override
            public void onPicked(final File file) {
                DelayedRunner.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // JS gets a plain path string; an exception from invoke is reported,
                            // not thrown.
                            callback.invoke(file.getPath());
                        } catch (Exception e) {
                            CrashReporter.report(e);
                        }
                    }
                }, 250);
            }

            // Cancel invokes nothing, so the JS callback is never called when the user backs out.
            @Override
            public void onCancel() {

            }
        });
    }
}
