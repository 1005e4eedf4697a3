// Stand-in for Umeng's Huawei push channel registrar (not served). The channel is a service of Huawei phones,
// absent on this device, so nothing registers.
package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

public class HuaWeiRegister {
    public static void register(Application application) {
        Log.i("HuaWeiRegister", "no Huawei push service on this device");
    }
}
