// Stand-in for React Native's ReadableMap: a map handed between JS and native code.
package com.facebook.react.bridge;

public interface ReadableMap {
    String getString(String name);
}
