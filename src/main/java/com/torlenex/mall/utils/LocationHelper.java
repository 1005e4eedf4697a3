/*
 * Uses the LocationManager obtained from the given activity. Among the last known fixes of the
 * enabled providers, it picks the one with the newest timestamp.
 */
package com.torlenex.mall.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location, the newest fix of its enabled providers. Null without a fix or
 * without the location permission.
 */
public class LocationHelper {

    private final LocationManager manager;

    private LocationHelper(Activity activity) {
        manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationHelper with(Activity activity) {
        return new LocationHelper(activity);
    }

    public Location getLastLocation() {
        Location best = null;
        if (manager == null) {
            return null;
        }
        for (String provider : manager.getProviders(true)) {
            try {
                Location l = manager.getLastKnownLocation(provider);
                // Compares fixes by getTime and skips null fixes, so the result is also null when
                // no enabled provider has a fix.
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException e) {
                // A missing permission on any provider ends the search with null and discards
                // fixes already found.
                return null;
            }
        }
        return best;
    }
}
