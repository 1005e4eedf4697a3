/*
 * Process-wide singleton that holds the list of RN bundles, persists it through JsonCache under a
 * fixed key and refreshes it from a BundleListProvider, while also acting as the React package
 * that contributes native modules. Configuration goes through chained setters. setContext must run
 * before any cache access since it initializes JsonCache, and setBundleFetcher must run before
 * refreshBundles or fetchBundles. refreshBundles applies the cached list first, then the fetched
 * one, then preloads all bundles.
 */
package com.torlenex.android.rn;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RnBundleManager implements ReactPackage {

    /**
     * Cache key under which the bundle list is stored.
     */
    private static final String bundleFileName = "RN_BUNDLE_MANAGER.json";

    public interface BundlesCallback {
        void onBundlesLoaded(List<RnBundle> bundles);
    }

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object.
     */
    private static volatile RnBundleManager instance;
    /**
     * Starts as an empty immutable list so lookups and fetchBundles work before anything is
     * loaded.
     */
    private List<RnBundle> bundles = Collections.emptyList();

    private RnBundleManager() {
    }

    public static RnBundleManager getInstance() {
        if (instance == null) {
            synchronized (RnBundleManager.class) {
                if (instance == null) {
                    instance = new RnBundleManager();
                }
            }
        }
        return instance;
    }

    private BundleListProvider bundleFetcher;

    public RnBundleManager setBundleFetcher(BundleListProvider bundleFetcher) {
        this.bundleFetcher = bundleFetcher;
        return this;
    }

    private boolean debug;

    public RnBundleManager setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Names added through addComponentNames; duplicates are kept, but containsComponent only tests
     * membership.
     */
    private ArrayList<String> componentNames = new ArrayList<>();

    public RnBundleManager addComponentNames(String... names) {
        componentNames.addAll(Arrays.asList(names));
        return this;
    }

    public boolean containsComponent(String componentName) {
        return componentNames.contains(componentName);
    }

    public List<RnBundle> getBundles() {
        return bundles;
    }

    public void setBundles(List<RnBundle> bundles) {
        // A null list is ignored and the current one kept; a non-null list replaces it and is
        // written back to the cache.
        if (bundles != null) {
            this.bundles = bundles;
            JsonCache.writeJsonByKey(bundleFileName, this.bundles);
        }
    }

    public RnBundle findBundle(String componentName) {
        if (bundles != null) {
            for (RnBundle bundle : bundles) {
                // Returns the first bundle whose component matches; componentName must not be null
                // because equals is called on it.
                if (componentName.equals(bundle.component)) {
                    return bundle;
                }
            }
        }
        return null;
    }

    public void refreshBundles() {
        // The cached list is applied first so bundles are available while the network request
        // runs; only a successful fetch replaces it and triggers preloading.
        JsonCache.readAsyncByKey(new JsonCache.JsonCallback<List<RnBundle>>() {
            @Override
            public void onResult(List<RnBundle> result) {
                RnBundleManager manager = RnBundleManager.getInstance();
                manager.setBundles(result);

                bundleFetcher.fetchBundles((success, bundles) -> {
                    if (success) {
                        manager.setBundles(bundles);
                        RnBundleLoader.preloadAll();
                    }
                });
            }
        }, bundleFileName);
    }

    public void fetchBundles(BundlesCallback callback) {
        // With nothing loaded, the caller waits for the fetch and then gets the current list,
        // which stays empty if the fetch failed. Otherwise the caller gets the known list at once
        // and the fetch updates it in the background.
        if (this.bundles.isEmpty()) {
            bundleFetcher.fetchBundles((success, bundles) -> {
                if (success) {
                    setBundles(bundles);
                }
                callback.onBundlesLoaded(this.bundles);
            });
        } else {
            callback.onBundlesLoaded(this.bundles);
            bundleFetcher.fetchBundles((success, bundles) -> {
                if (success) {
                    setBundles(bundles);
                }
            });
        }
    }

    private Context context;

    public RnBundleManager setContext(Context context) {
        this.context = context;
        // JsonCache is initialized here, so this must be called before setBundles or
        // refreshBundles.
        JsonCache.init(context);
        return this;
    }

    public Context getContext() {
        return context;
    }

    private NativeModuleProvider nativeModuleProvider;

    public NativeModuleProvider getNativeModuleProvider() {
        return nativeModuleProvider;
    }

    public RnBundleManager setNativeModuleProvider(NativeModuleProvider nativeModuleProvider) {
        this.nativeModuleProvider = nativeModuleProvider;
        return this;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // setNativeModuleProvider must have been called before React asks this package for its
        // modules.
        return nativeModuleProvider.createNativeModules(reactContext);
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        // This package contributes neither JS modules nor view managers.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
