// Stand-in for React Native's ReactInstanceManagerBuilder: collects what the instance is made of.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.common.LifecycleState;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the application, activity, packages, JS source and lifecycle state for the instance
 * manager. setUseDeveloperSupport ignores its argument here, unlike React Native, which keeps the
 * flag.
 */
public class ReactInstanceManagerBuilder {
    private final List<ReactPackage> packages = new ArrayList<>();
    private Application application;
    private Activity currentActivity;
    private String jsSource;
    private LifecycleState initialLifecycleState = LifecycleState.BEFORE_CREATE;

    ReactInstanceManagerBuilder() {
    }

    /** The module that the development server would serve. */
    public ReactInstanceManagerBuilder setJSMainModuleName(String jsMainModuleName) {
        jsSource = jsMainModuleName;
        return this;
    }

    public ReactInstanceManagerBuilder setJSBundleFile(String jsBundleFile) {
        jsSource = jsBundleFile;
        return this;
    }

    public ReactInstanceManagerBuilder setApplication(Application application) {
        this.application = application;
        return this;
    }

    public ReactInstanceManagerBuilder setCurrentActivity(Activity activity) {
        currentActivity = activity;
        return this;
    }

    public ReactInstanceManagerBuilder addPackage(ReactPackage reactPackage) {
        packages.add(reactPackage);
        return this;
    }

    /** There is no development server or dev menu here. */
    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean useDeveloperSupport) {
        return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState state) {
        initialLifecycleState = state;
        return this;
    }

    public ReactInstanceManager build() {
        return new ReactInstanceManager(application, currentActivity, packages, jsSource, initialLifecycleState);
    }
}
