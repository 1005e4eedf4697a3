// Stand-in for React Native's NativeModule (the engine can't run on this JVM, see README): a Java module that JS calls by its name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
