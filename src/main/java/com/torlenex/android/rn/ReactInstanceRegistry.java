/*
 * Keeps a process-wide list of React instance managers and broadcasts device events to them.
 * Managers join with register and leave with unregister. emitEvent sends the event to each manager
 * whose React context currently exists.
 */
package com.torlenex.android.rn;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ReactInstanceRegistry {
    private static List<ReactInstanceManager> instances = new LinkedList<>();

    public static void register(ReactInstanceManager instance) {
        // contains uses equals, so registering the same manager twice keeps a single entry.
        if (!instances.contains(instance)) {
            instances.add(instance);
        }
    }

    public static void unregister(ReactInstanceManager instance) {
        instances.remove(instance);
    }

    public static List<ReactInstanceManager> getInstances() {
        // Returns a copy, so callers can keep or iterate it while the registry changes.
        ArrayList<ReactInstanceManager> instances = new ArrayList<>();
        instances.addAll(ReactInstanceRegistry.instances);
        return instances;
    }

    public static void emitEvent(String eventName, Object data) {
        for (ReactInstanceManager instance : instances) {
            ReactContext reactContext = instance.getCurrentReactContext();
            // Managers whose React context hasn't been created yet are skipped, and the event is
            // not held for them.
            if (reactContext != null) {
                DeviceEventManagerModule.RCTDeviceEventEmitter emitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
                if (emitter != null) {
                    emitter.emit(eventName, data);
                }
            }
        }
    }
}
