// Stand-in for React Native's DeviceEventManagerModule: its RCTDeviceEventEmitter sends events to JS
// (through ReactContext.getJSModule; no JavaScript runs here).
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
