/*
 * Runs one React Native component in a full-screen activity, taking the component name from the
 * intent. If the manager reports that it contains the component, the component runs from the
 * development JS server with developer support. Otherwise RnBundleLoader fetches and prepares the
 * bundle, and it runs from the local main.jsbundle. Lifecycle callbacks are passed to the
 * ReactInstanceManager once it exists, and the paused and resumed flags replay the current state
 * to a manager built after the activity resumed. Each resume also refetches the bundle list and
 * closes the activity if the loaded version has changed.
 */
package com.torlenex.android.rn;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;

import java.io.File;

/**
 * 加载 RN JS 代码的页面，系统会解析 Intent 里的 Bundle 名字，对比检查下载、解压，最终加载进来
 */

public class RnHostActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler {

    /**
     * Intent extra keys: one for the component name, and one for the Bundle passed to the React
     * application as launch options.
     */
    public final static String INTENT_KEY_BUNDLE_NAME = "INTENT_KEY_BUNDLE_NAME";
    public final static String INTENT_KEY_LAUNCH_OPTIONS = "INTENT_KEY_LAUNCH_OPTIONS";

    private RnBundle rnBundle;
    private String bundleName;
    private RnBundleManager rnManager;
    private ReactInstanceManager reactInstanceManager;
    /**
     * Record the last lifecycle state, so a manager built later by the async load can be told to
     * resume or pause.
     */
    private boolean paused, resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        rnManager = RnBundleManager.getInstance();
        super.onCreate(savedInstanceState);
        checkOverlayPermission();
        bundleName = getIntent().getStringExtra(INTENT_KEY_BUNDLE_NAME);
        loadBundle();
    }

    /**
     * 检查用户是否有打开悬浮窗口的权限
     */
    private void checkOverlayPermission() {
        // Runs only in the manager's debug mode and from API 23, where overlay permission is
        // granted at runtime. It opens the settings screen if one can handle the intent and shows
        // a hint toast either way.
        if (RnBundleManager.getInstance().isDebug() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                Toast.makeText(this, "请打开示例应用悬浮窗权限，否则无法加显示JS调试页面", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void loadBundle() {
        // A component the manager already contains runs in debug mode against the JS server;
        // anything else goes through download and unzip.
        if (rnManager.containsComponent(bundleName)) {
            loadRnView(true);
        } else {
            RnBundleLoader.loadBundleByName(this, bundleName, new RnBundleLoader.BundleLoadCallback() {
                @Override
                public void onSuccess(RnBundle bundle, File file) {
                    rnBundle = bundle;
                    // A prepared bundle marked as disabled is not shown: the user sees a toast and
                    // the activity closes.
                    if (rnBundle.enable) {
                        loadRnView(false);
                    } else {
                        Toast.makeText(RnHostActivity.this, "该模块维护中，请稍后再试", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    Toast.makeText(RnHostActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                    finish();
                }
            });
        }
    }

    /**
     * Builds the manager only once per activity. The debug flag chooses between the JS server
     * entry module and the local bundle file path, and the local path needs rnBundle to be set
     * already.
     */
    private void loadRnView(boolean debug) {
        ReactRootView mReactRootView = new ReactRootView(this);
        if (reactInstanceManager == null) {
            ReactInstanceManagerBuilder builder = ReactInstanceManager.builder();
            if(debug) {
                // Call setJSMainModuleName method to load JS code in JS server
                builder.setJSMainModuleName("index.android");
            } else {
                // Call setJSBundleFile method to use local JS file
                builder.setJSBundleFile(RnBundleLoader.jsBundleFile(rnBundle).getPath());
            }
            builder.setApplication(getApplication())
                    .setCurrentActivity(this)
                    .addPackage(new MainReactPackage())
                    .addPackage(RnBundleManager.getInstance())
                    .setUseDeveloperSupport(debug)
                    .setInitialLifecycleState(LifecycleState.RESUMED);

            reactInstanceManager = builder.build();
        }

        // Start the Catalyst instance
        ReactInstanceRegistry.register(reactInstanceManager);
        // Starts the component named bundleName, with the intent's launch options as its initial
        // props.
        mReactRootView.startReactApplication(reactInstanceManager, bundleName, getIntent().getBundleExtra(INTENT_KEY_LAUNCH_OPTIONS));

        // set contentView
        setContentView(mReactRootView);

        // The builder starts in RESUMED state; these calls bring the manager in line with the
        // activity when loading finished after onResume or after onPause.
        if (resumed) reactInstanceManager.onHostResume(this, this);
        if (paused) reactInstanceManager.onHostPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (reactInstanceManager != null) {
            reactInstanceManager.onNewIntent(intent);
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Once React is loaded, back presses go to JS first, and JS calls
        // invokeDefaultOnBackPressed when it does not handle them.
        if (reactInstanceManager != null) {
            reactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        resumed = false;
        try {
            if (reactInstanceManager != null) {
                reactInstanceManager.onHostPause(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        paused = false;
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostResume(this, this);
        }
        // Refetches the bundle list on every resume. If the running bundle's version differs from
        // the listed version for this component, the activity finishes so the next launch loads
        // the new version. Debug runs leave rnBundle null and so never finish here.
        RnBundleManager.getInstance().fetchBundles(bundles -> {
            for (RnBundle bundle : bundles) {
                if (bundle.component.equals(bundleName)) {
                    if (rnBundle != null && !rnBundle.version.equals(bundle.version)) {
                        finish();
                    }
                    break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unregisters before destroying the manager; any Throwable during teardown is only
            // printed.
            ReactInstanceRegistry.unregister(reactInstanceManager);
            if (reactInstanceManager != null) {
                reactInstanceManager.onHostDestroy(this);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens React Native's developer options dialog once a manager exists.
        if (keyCode == KeyEvent.KEYCODE_MENU && reactInstanceManager != null) {
            reactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 创建启动 RN 页面的 Intent
     * @param bundleName bundle 名字
     */
    public static Intent createIntent(Context context, String bundleName, @Nullable Bundle launchOptions) {
        // NEW_TASK allows callers to start the activity from a non-activity context such as the
        // application.
        Intent intent = new Intent(context, RnHostActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(INTENT_KEY_BUNDLE_NAME, bundleName);
        intent.putExtra(INTENT_KEY_LAUNCH_OPTIONS, launchOptions);
        return intent;
    }
}
