// Stand-in for Alibaba Sophix's SophixManager (hot-fix SDK, not served). Its patch server can't be had and no
// patch is stored on this device, so there is never a patch to load, query or clean: the listener is not called.
package com.taobao.sophix;

import android.app.Application;
import android.os.Process;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixManager {
    private static final SophixManager INSTANCE = new SophixManager();

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public SophixManager setContext(Application application) {
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        return this;
    }

    public SophixManager setSecretMetaData(String idSecret, String appSecret, String rsaSecret) {
        return this;
    }

    public SophixManager setEnableDebug(boolean enableDebug) {
        return this;
    }

    public SophixManager setEnableFullLog() {
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        return this;
    }

    /** Loads the patches stored on the device: none. */
    public void initialize() {
    }

    /** Asks the patch server for a new patch: there is none to ask. */
    public void queryAndLoadNewPatch() {
    }

    public void killProcessSafely() {
        Process.killProcess(Process.myPid());
    }

    /** Deletes the stored patches: none. */
    public void cleanPatches() {
    }
}
