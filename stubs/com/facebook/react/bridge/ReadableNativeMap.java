// Stand-in for React Native's ReadableNativeMap (the map the bridge hands to modules), held in a Java map;
// toString gives its JSON, as the native map does.
package com.facebook.react.bridge;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReadableNativeMap implements ReadableMap {
    final Map<String, Object> values = new LinkedHashMap<>();

    protected ReadableNativeMap() {
    }

    @Override
    public String getString(String name) {
        return (String) values.get(name);
    }

    static Object toJson(Object value) {
        if (value instanceof ReadableNativeMap) {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, Object> e : ((ReadableNativeMap) value).values.entrySet()) {
                try {
                    json.put(e.getKey(), toJson(e.getValue()));
                } catch (JSONException ignored) {
                    // keys are never null here
                }
            }
            return json;
        }
        return value == null ? JSONObject.NULL : value;
    }

    @Override
    public String toString() {
        return toJson(this).toString();
    }
}
