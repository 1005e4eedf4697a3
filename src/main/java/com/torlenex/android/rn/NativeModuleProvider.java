/*
 * Supplies the native modules for a React context; RnBundleManager delegates module creation to
 * it.
 */
package com.torlenex.android.rn;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public interface NativeModuleProvider {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
