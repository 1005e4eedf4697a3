package com.torlenex.amdroid.tools;

import android.provider.Settings;

public class DeviceUtils extends BaseUtils {

    /**
     * The device's Android id, the same for every start of the app on this device.
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
