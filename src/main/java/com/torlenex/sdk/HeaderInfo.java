/*
 * Keeps one shared static map of HTTP header values. init fills it with the app, channel, device,
 * auth, operator, location and network values. headers() sets X-User-Id again on every call and
 * returns a read-only view of the same map, so values put later still show through. Calling
 * headers() before init returns only X-User-Id. checkNetworkingState works on its own and sorts
 * connectivity into three codes.
 */
package com.torlenex.sdk;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.torlenex.sdk.util.NetworkUtil;
import com.torlenex.sdk.util.UrlUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 提供HTTP请求头
 */

public class HeaderInfo {
    /**
     * init and headers() both write to this one map, and every view returned by headers() reads
     * from it.
     */
    public final static HashMap<String, String> sHeaderMap = new HashMap<>();

    public static void init(Application mContext, String appId, String channelId,  String xAuth) {
        sHeaderMap.put("App-Id", appId);
        sHeaderMap.put("Channel-Id", channelId);
        sHeaderMap.put("X-Device-Id", DcpAgent.getInstance().getDeviceId());
        // A zero placeholder that is replaced only when a location permission is granted and the
        // network provider has a last known fix.
        sHeaderMap.put("Location", "0.00000,0.00000");
        sHeaderMap.put("X-Auth", xAuth);

        // Any exception from the telephony lookup or from URL-encoding is printed, and the
        // Mobile-Operator header is then left out.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            sHeaderMap.put("Mobile-Operator", UrlUtil.toURLEncoded(telephonyManager.getNetworkOperatorName()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isFineLocation = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean isCoarseLocation = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        if (isFineLocation || isCoarseLocation) {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    // The longitude is written first and the latitude second, joined by a comma.
                    sHeaderMap.put("Location", location.getLongitude() + "," + location.getLatitude());
                }
            }
        }

        sHeaderMap.put("Network", NetworkUtil.getNetworkType(mContext));

    }

    public static Map<String, String> headers() {
        String userId = DcpAgent.getInstance().getUserId();
        // A null or empty user id becomes "" so that the header key is always present.
        if (TextUtils.isEmpty(userId)) {
            sHeaderMap.put("X-User-Id", "");
        } else {
            sHeaderMap.put("X-User-Id", userId);
        }
        return Collections.unmodifiableMap(sHeaderMap);
    }

    /**
     * 判断当前网络状态：-1 无可用网络，1 wifi，0 其他网络
     */
    static int checkNetworkingState(Context context) {
        // A null context or a missing ConnectivityManager counts as no network (-1).
        if (context == null) {
            return -1;
        }

        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return -1;
        }

        NetworkInfo networkInfo = null;
        try {
            networkInfo = connManager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If getActiveNetworkInfo threw, networkInfo is still null here and the result is -1.
        if (networkInfo == null || !networkInfo.isAvailable()) {
            // 当前无可用网络
            return -1;
        }

        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            // wifi
            return 1;

        }
        // 2 G/3 G
        return 0;
    }
}
