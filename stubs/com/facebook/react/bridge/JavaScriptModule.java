// Stand-in for React Native's JavaScriptModule: marks an interface whose calls the bridge sends to JS.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
