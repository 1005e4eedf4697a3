/*
 * Collects the screen size in pixels, the OS release, the device brand, model and manufacturer,
 * and the agent's device id into a string map. DeviceType is always "phone" and OperatingSystem
 * always "Android", whatever the device.
 */
package com.torlenex.sdk.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.torlenex.sdk.DcpAgent;

import java.util.HashMap;

public class DeviceInfoUtil {

    /**
     * 获取设备信息
     */
    public static HashMap<String, String> getDeviceInfo(Context context){
        // Ten entries are stored, well under the initial capacity of 32.
        HashMap<String, String> infoMap = new HashMap<>(32);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixel counts are stored as decimal strings taken from the current display metrics.
        infoMap.put("ScreenWide", Integer.toString(dm.widthPixels));
        infoMap.put("ScreenHigh", Integer.toString(dm.heightPixels));
        infoMap.put("DeviceType", "phone");
        infoMap.put("OperatingSystem", "Android");
        infoMap.put("SystemVersion", Build.VERSION.RELEASE);
        infoMap.put("X-Device-Id", DcpAgent.getInstance().getDeviceId());
        infoMap.put("DeviceBrand", Build.BRAND);
        infoMap.put("DeviceItemNo", Build.MODEL);
        infoMap.put("DeviceManufacturer", Build.MANUFACTURER);
        return infoMap;
    }

}
