/*
 * Configures the RnBundleManager singleton once at app start and asks it to refresh bundles.
 * During the refresh the manager calls the fetcher installed here. The fetcher requests the bundle
 * list from the server, converts each entry to an RnBundle, stores the result in the static
 * bundles field that other screens read, and passes it back to the manager. This setup also
 * supplies the native modules that React Native code can call, and registers component names saved
 * in preferences only when the debug flag is set.
 */
package com.torlenex.mall.component.rn;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.obveren.base.account.AppConfig;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpSubscriber;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.amdroid.tools.SharedPreferencesUtils;
import com.torlenex.android.rn.RnBundle;
import com.torlenex.android.rn.RnBundleManager;
import com.torlenex.mall.api.repository.RouteApi;
import com.torlenex.mall.component.rn.handler.RNSoundModule;
import com.torlenex.mall.component.rn.handler.Rn2NativeAccountUtilHandler;
import com.torlenex.mall.component.rn.handler.Rn2NativeBridgeHandler;
import com.torlenex.mall.component.rn.handler.Rn2NativeContactChooserHandler;
import com.torlenex.mall.component.rn.handler.Rn2NativeCookieManagerHandler;
import com.torlenex.mall.component.rn.handler.Rn2NativeFingerHandler;
import com.torlenex.mall.component.rn.handler.Rn2NativePayBridageHandler;
import com.torlenex.mall.component.rn.handler.Rn2NativePicChooserHandler;
import com.torlenex.mall.component.rn.handler.Rn2NativeScanHandler;
import com.torlenex.mall.component.rn.handler.Rn2NativeShareHandler;
import com.torlenex.mall.component.rn.handler.Rn2NativeVerificationUtilHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RnInitializer {
    /**
     * Preference key for the string set of component names that are registered in debug mode.
     */
    public final static String MODEL_NAME_KEY = "rnModelName";
    /**
     * Preference key for the boolean that decides whether those saved names are registered.
     */
    public final static String DEBUG_MODE_KEY = "RN_DEBUG_MODE";

    /**
     * Each non-empty fetch assigns a new list to this field rather than changing the old one, so a
     * reader that holds the old reference keeps seeing its old contents.
     */
    public static ArrayList<RnBundle> bundles = new ArrayList<>();

    public static void init(Application application){

        // The set is read in every case, but it is used only when the debug flag is true;
        // otherwise an empty array is registered.
        Set<String> set = SharedPreferencesUtils.getStringSet(MODEL_NAME_KEY);
        String[] componentNames = new String[0];
        if(SharedPreferencesUtils.getBoolean(DEBUG_MODE_KEY)){
            // The array's element order follows the iteration order of the stored set.
            componentNames= set.toArray(new String[0]);
        }
        RnBundleManager.getInstance()
                .setContext(application)
                .setDebug(false)
                .addComponentNames(componentNames)
                .setBundleFetcher(callback -> {
                    // callback somehow return bundles from server
                    try{
                        // The fetcher returns as soon as the request is issued. The manager's
                        // callback runs later from onSuccess, and only when the converted list is
                        // non-empty. Exceptions thrown while issuing the request are swallowed.
                        HttpSubscriber.subscribeIoThenMain(
                                RouteApi.getBundles(AppConfig.getMemoryCache(),1),
                                new HttpCallback<List<RouteApi.BundleInfo>>() {
                                    @Override
                                    public void onSuccess(List<RouteApi.BundleInfo> rnViews) {
                                        // Each server entry becomes one bundle marked enabled,
                                        // copying the name into component along with url and
                                        // version; three entries give three enabled bundles.
                                        ArrayList<RnBundle> list  = new ArrayList<>();
                                        for(RouteApi.BundleInfo info : rnViews){
                                            RnBundle bundle = new RnBundle();
                                            bundle.component = info.name;
                                            bundle.enable = true;
                                            bundle.url = info.url;
                                            bundle.version = info.version;
                                            list.add(bundle);
                                        }
                                        // The field is assigned before the emptiness check, so an
                                        // empty response also replaces the list that OtherActivity
                                        // shows with an empty one.
                                        bundles = list;
                                        if(CollectionUtils.isNotEmpty(bundles)){
                                            // With an empty list, or on onFailure, the callback is
                                            // never called, so the manager receives no result from
                                            // that refresh.
                                            callback.onResult(true, list);
                                        }
                                    }
                                    @Override
                                    public void onFailure(ServerResultCode resultCode, String msg) {
                                    }
                                });
                    }catch (Exception e){
                    }

                }).setNativeModuleProvider(context -> {
                    // Each call to the provider builds a fresh list of eleven modules, all bound
                    // to the context it is given.
                    ArrayList<NativeModule> nativeModules = new ArrayList<>();
                    nativeModules.add(new Rn2NativeBridgeHandler(context));
                    nativeModules.add(new Rn2NativePayBridageHandler(context));
                    nativeModules.add(new Rn2NativeScanHandler(context));
                    nativeModules.add(new Rn2NativePicChooserHandler(context));
                    nativeModules.add(new Rn2NativeContactChooserHandler(context));
                    nativeModules.add(new Rn2NativeFingerHandler(context));
                    nativeModules.add(new Rn2NativeShareHandler(context));
                    nativeModules.add(new Rn2NativeAccountUtilHandler(context));
                    nativeModules.add(new Rn2NativeCookieManagerHandler(context));
                    nativeModules.add(new Rn2NativeVerificationUtilHandler(context));
                    nativeModules.add(new RNSoundModule(context));
                    return nativeModules;
                }).refreshBundles();
    }



}
