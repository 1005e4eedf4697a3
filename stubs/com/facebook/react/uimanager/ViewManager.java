// Stand-in for React Native's ViewManager: makes native views for JS components (none run here).
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
