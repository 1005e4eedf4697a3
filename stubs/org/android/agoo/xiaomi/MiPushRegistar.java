// Stand-in for Umeng's Xiaomi push channel registrar (not served). The channel is a service of Xiaomi phones,
// absent on this device, so nothing registers.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {
    public static void register(Context context, String xiaomiAppId, String xiaomiAppKey) {
        Log.i("MiPushRegistar", "no Xiaomi push service on this device");
    }
}
