/*
 * An immutable place whose coordinates and poi are set once, through obtain.
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/** Stand-in for RongCloud IM (see io.rong.imlib.RongIMClient): a place, by its coordinates and name. */
public class LocationMessage extends MessageContent {
    private final double lat;
    private final double lng;
    private final String poi;

    private LocationMessage(double lat, double lng, String poi) {
        this.lat = lat;
        this.lng = lng;
        this.poi = poi;
    }

    public static LocationMessage obtain(double lat, double lng, String poi) {
        return new LocationMessage(lat, lng, poi);
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getPoi() {
        return poi;
    }
}
