/*
 * React Native native module that declares no methods of its own; JavaScript reaches it under the
 * name returned by getName.
 */
package com.torlenex.mall.component.rn.handler;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * RN 声音模块，JS 中名为 "RNSound"
 */
public class RNSoundModule extends ReactContextBaseJavaModule {

    public RNSoundModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNSound";
    }
}
