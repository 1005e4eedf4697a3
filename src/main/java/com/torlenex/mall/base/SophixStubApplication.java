/*
 * Application entry that installs MultiDex and then configures and starts the Sophix patch manager
 * while the base context is attached; any Throwable thrown during setup is sent to the crash
 * reporter instead of ending startup.
 */
package com.torlenex.mall.base;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.multidex.MultiDex;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.util.Logger;

public class SophixStubApplication extends SophixApplication {

    private final String TAG = "SophixStubApplication";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex goes in before initSophix so classes in secondary dex files are available to
        // the patch setup.
        MultiDex.install(this);
        initSophix();
    }

    @SophixEntry(MallApplication.class)
    @Keep
    static class RealApplicationStub {
    }

    /**
     * Sophix的初始化
     */

    private void initSophix() {
        try{
            final SophixManager instance = SophixManager.getInstance();
            instance.setContext(this).setAppVersion("2.5.5.0").setSecretMetaData("", "", "")
                    .setEnableDebug(false)
                    .setEnableFullLog()
                    .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                        @Override
                        public void onLoad(int i, int i1, String s, int i2) {
                            // Only the second int is inspected: 1 logs success, 12 kills the
                            // process through killProcessSafely, 13 cleans stored patches, and any
                            // other value is ignored.
                            if (i1 == 1) {
                                Logger.e(TAG, "sophix load patch success!");
                            } else if (i1 == 12) {
                                instance.killProcessSafely();
                            } else if (i1 == 13) {
                                instance.cleanPatches();
                            }
                        }
                    }).initialize();
        }catch (Throwable ex){
            CrashReporter.report(ex);
        }
    }

}
