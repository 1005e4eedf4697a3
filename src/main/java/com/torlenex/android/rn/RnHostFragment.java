/*
 * Runs a React Native component inside a fragment. The component name travels in the arguments
 * Bundle, which also serves as launch options, and loading makes the same choice between debug and
 * download as the activity host. ReactInstanceManagers live in a static map shared by all
 * instances, keyed by component plus version or by one fixed debug key, so a later fragment for
 * the same bundle reuses the existing manager. The ReactRootView goes into a FrameLayout made in
 * onCreate, so content can arrive after the view has been returned.
 */
package com.torlenex.android.rn;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;

import java.io.File;
import java.util.HashMap;

/**
 * 加载 RN JS 代码的页面，系统会解析 arguments 里的 Bundle 名字, 对比检查下载、解压，最终加载进来
 * 使用案例： RnHostFragment.newInstance(bundleName, null)
 * <p><b>如需加载多个RN模块的话 生成对应key的manager池 </b></p>
 *
 */
public class RnHostFragment extends Fragment {

    public final static String INTENT_KEY_BUNDLE_NAME = "INTENT_KEY_BUNDLE_NAME";

    private RnBundle rnBundle;
    private String bundleName;
    private FrameLayout rootView;
    private RnBundleManager rnManager;
    private ReactInstanceManager mReactInstanceManager;
    /**
     * Static, so it is shared by every fragment of this class and outlives each one.
     */
    private static HashMap<String, ReactInstanceManager> managerHashMap = new HashMap<>();
    /**
     * @param bundleName 模块名称
     * @param launchOptions 参数
     * @return 完整的fragment
     */
    public static RnHostFragment newInstance(String bundleName, @Nullable Bundle launchOptions){
        // Creates a Bundle if none is given and adds the component name to it. This modifies the
        // caller's Bundle, and the same Bundle later becomes the component's initial props.
        if (launchOptions == null) {
            launchOptions = new Bundle();
        }
        launchOptions.putString(INTENT_KEY_BUNDLE_NAME, bundleName);
        RnHostFragment fragment = new RnHostFragment();
        fragment.setArguments(launchOptions);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        rnManager = RnBundleManager.getInstance();
        super.onCreate(savedInstanceState);
        bundleName = getArguments().getString(INTENT_KEY_BUNDLE_NAME);
        // Created before onCreateView, so the async load has a container to fill whether it
        // finishes before or after the view is created.
        rootView = new FrameLayout(getContext());
        load();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void load() {
        if (rnManager.containsComponent(bundleName)) {
            loadRnView(true);
        } else {
            RnBundleLoader.loadBundleByName(getActivity(), bundleName, new RnBundleLoader.BundleLoadCallback() {
                @Override
                public void onSuccess(RnBundle bundle, File file) {
                    // The load may finish after the fragment is detached; with no activity there
                    // is nothing to show into, so the result is dropped.
                    if (getActivity() == null) return;
                    rnBundle = bundle;
                    if (rnBundle.enable) {
                        loadRnView(false);
                    }else {
                        Toast.makeText(getActivity(), "该模块维护中，请稍后再试", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void loadRnView(boolean debug) {
        ReactRootView mReactRootView = new ReactRootView(getActivity());
        String key;
        if (debug){
            key = "debugKey";
        }else {
            // Release managers are keyed by component and version joined with no separator, so a
            // new version gets its own manager; all debug components share the single debug key.
            key = rnBundle.component+rnBundle.version;
        }
        mReactInstanceManager = managerHashMap.get(key);
        if (mReactInstanceManager == null) {
            ReactInstanceManagerBuilder builder = ReactInstanceManager.builder();
            if(debug) {
                // Call setJSMainModuleName method to load JS code in JS server
                builder.setJSMainModuleName("index.android")
                ;
            } else {
                // Call setJSBundleFile method to use local JS file
                builder.setJSBundleFile(RnBundleLoader.jsBundleFile(rnBundle).getPath());
            }
            builder.setApplication(getActivity().getApplication())
                    .setCurrentActivity(getActivity())
                    .addPackage(new MainReactPackage())
                    .addPackage(RnBundleManager.getInstance())
                    .setUseDeveloperSupport(debug)
                    .setInitialLifecycleState(LifecycleState.RESUMED);

            mReactInstanceManager = builder.build();
            managerHashMap.put(key,mReactInstanceManager);
        }

        // Start the Catalyst instance
        ReactInstanceRegistry.register(mReactInstanceManager);
        // Passes the whole arguments Bundle, including the component-name entry, as the
        // component's initial props.
        mReactRootView.startReactApplication(mReactInstanceManager, bundleName, getArguments());

        // set contentView
        rootView.addView(mReactRootView);
    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mReactInstanceManager != null) {
                mReactInstanceManager.onHostPause(getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            // Resumes with a back handler that does nothing, so a default back press coming from
            // JS is ignored here.
            mReactInstanceManager.onHostResume(getActivity(), new DefaultHardwareBackBtnHandler() {
                @Override
                public void invokeDefaultOnBackPressed() {
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The manager is told its host is destroyed, but it stays in the static map, where the
            // next fragment with the same key picks it up.
            ReactInstanceRegistry.unregister(mReactInstanceManager);
            if (mReactInstanceManager != null) {
                mReactInstanceManager.onHostDestroy(getActivity());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
