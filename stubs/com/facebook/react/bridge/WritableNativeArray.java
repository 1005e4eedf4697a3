// Stand-in for React Native's WritableNativeArray, held in a Java list; toString gives its JSON, as the native array does.
package com.facebook.react.bridge;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements WritableArray {
    private final List<Object> values = new ArrayList<>();

    @Override
    public void pushMap(WritableMap map) {
        values.add(map);
    }

    @Override
    public String toString() {
        JSONArray json = new JSONArray();
        for (Object value : values) {
            json.put(ReadableNativeMap.toJson(value));
        }
        return json.toString();
    }
}
