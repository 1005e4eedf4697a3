/*
 * Holds one analytics event as a flat record of public fields that the event factory fills in,
 * stores through the SQL helper and passes to the agent for sending. The private dbid field
 * carries the SqlField auto-increment key marker, so the storage layer can see it even though no
 * other code here reads it. equals and hashCode both cover all 23 fields, dbid included, so two
 * events that differ only in their stored key are unequal. toString prints every field except dbid
 * and is what debug logging writes out.
 */
package com.torlenex.sdk;

import com.torlenex.sdk.util.sql.SqlField;

import java.util.Map;

/**
 * Dcp Event Data List
 */

public class Event {
    public String eventType; // Event Type
    public String pageSessionId; // The page session id
    public String appSessionId; // The app session id
    public String pageTitle; // The page title
    public long createTime; // The event create time
    /**
     * Free-form key/value details. It is null for lifecycle events and holds entries such as
     * "url", "summary", "message", "type" or "error" for the error, crash and exception events.
     */
    public Map<String, String> extraInfo;
    public String pageUri; // The page address
    public String parentUri; // The address of the hosting page
    public String elementId; // The page element ID

    public String sourceUri; // The source page

    /**
     * Stays 0 unless a page-hide event, an H5 event or a non-click RN event copies a duration in.
     */
    public long pageStayTime; // The page stay time
    public long pageLoadedTime; // The page Loaded time
    /**
     * Boxed so the field can stay null: screen size is filled in only when the agent has a
     * Context, which leaves the width and height null otherwise.
     */
    public Integer screenWide; // The device screenWide
    public Integer screenHigh; // The device screenHigh

    //----- fix value
    public String deviceType;
    /**
     * The device fields below are stamped on every event by the factory's device step: deviceType
     * is always "phone" and operatingSystem is always "Android".
     */
    public String operatingSystem;
    public String systemVersion;
    public String xDeviceId; // The device id

    //---------- device info
    public String deviceBrand;
    /**
     * Brand, model and manufacturer come straight from android.os.Build.
     */
    public String deviceItemNo;
    public String deviceManufacturer;

    //---------- internal -----
    public String uuid;

    //---------- internal ----
    @SqlField(type = SqlField.SqlType.AUTO_INCREMENT_KEY)
    private Integer dbid;

    /**
     * Produces one "name:value" line per field, starting with a newline, so a logged event reads
     * as a block under the log tag.
     */
    @Override
    public String toString() {
        return "\neventType:" + eventType +
                "\npageSessionId:" + pageSessionId +
                "\npageTitle:" + pageTitle +
                "\ncreateTime:" + createTime +
                "\npageUri:" + pageUri +
                "\nparentUri:" + parentUri +
                "\nelementId:" + elementId +
                "\nextraInfo:" + extraInfo +
                "\nappSessionId:" + appSessionId +
                "\nsourceUri:" + sourceUri +
                "\nscreenWide:" + screenWide +
                "\nscreenHigh:" + screenHigh +
                "\ndeviceType:" + deviceType +
                "\noperatingSystem:" + operatingSystem +
                "\nsystemVersion:" + systemVersion +
                "\nxDeviceId:" + xDeviceId +
                "\ndeviceBrand:" + deviceBrand +
                "\ndeviceItemNo:" + deviceItemNo +
                "\ndeviceManufacturer:" + deviceManufacturer +
                "\npageStayTime:" + pageStayTime +
                "\npageLoadedTime:" + pageLoadedTime +
                "\nuuid" + uuid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of any subclass never equals a
        // plain Event.
        if (o == null || getClass() != o.getClass()) return false;

        Event event = (Event) o;

        // Primitive fields are compared directly, which is cheap and rejects most mismatches
        // before any string comparison.
        if (createTime != event.createTime)
            return false;
        // Null-safe pattern used for every reference field: two nulls count as equal, and a null
        // never equals a non-null.
        if (eventType != null ? !eventType.equals(event.eventType) : event.eventType != null)
            return false;
        if (pageSessionId != null ? !pageSessionId.equals(event.pageSessionId) : event.pageSessionId != null)
            return false;
        if (appSessionId != null ? !appSessionId.equals(event.appSessionId) : event.appSessionId != null)
            return false;
        if (pageTitle != null ? !pageTitle.equals(event.pageTitle) : event.pageTitle != null)
            return false;
        // Map.equals compares contents, so two different map objects holding the same pairs match.
        if (extraInfo != null ? !extraInfo.equals(event.extraInfo) : event.extraInfo != null)
            return false;
        if (pageUri != null ? !pageUri.equals(event.pageUri) : event.pageUri != null)
            return false;
        if (parentUri != null ? !parentUri.equals(event.parentUri) : event.parentUri != null)
            return false;
        if (elementId != null ? !elementId.equals(event.elementId) : event.elementId != null)
            return false;
        if (sourceUri != null ? !sourceUri.equals(event.sourceUri) : event.sourceUri != null)
            return false;
        if (pageStayTime != event.pageStayTime)
            return false;
        if (pageLoadedTime != event.pageLoadedTime)
            return false;
        if (screenWide != null ? !screenWide.equals(event.screenWide) : event.screenWide != null)
            return false;
        if (screenHigh != null ? !screenHigh.equals(event.screenHigh) : event.screenHigh != null)
            return false;
        if (deviceType != null ? !deviceType.equals(event.deviceType) : event.deviceType != null)
            return false;
        if (operatingSystem != null ? !operatingSystem.equals(event.operatingSystem) : event.operatingSystem != null)
            return false;
        if (systemVersion != null ? !systemVersion.equals(event.systemVersion) : event.systemVersion != null)
            return false;
        if (xDeviceId != null ? !xDeviceId.equals(event.xDeviceId) : event.xDeviceId != null)
            return false;
        if (deviceBrand != null ? !deviceBrand.equals(event.deviceBrand) : event.deviceBrand != null)
            return false;
        if (deviceItemNo != null ? !deviceItemNo.equals(event.deviceItemNo) : event.deviceItemNo != null)
            return false;
        if (deviceManufacturer != null ? !deviceManufacturer.equals(event.deviceManufacturer) : event.deviceManufacturer != null)
            return false;
        if (uuid != null ? !uuid.equals(event.uuid) : event.uuid != null)
            return false;
        // dbid is compared last, so an unsaved copy with a null key never equals one that has a
        // key.
        return dbid != null ? dbid.equals(event.dbid) : event.dbid == null;

    }

    /**
     * The fields are all mutable, so changing any of them after an event is put in a hash-based
     * collection changes its bucket.
     */
    @Override
    public int hashCode() {
        int result = eventType != null ? eventType.hashCode() : 0;
        result = 31 * result + (pageSessionId != null ? pageSessionId.hashCode() : 0);
        result = 31 * result + (appSessionId != null ? appSessionId.hashCode() : 0);
        result = 31 * result + (pageTitle != null ? pageTitle.hashCode() : 0);
        // Folds the long into an int by XORing its high and low halves: for example 0x100000001
        // gives 0x100000001 ^ 0x1 = 0x100000000, which casts to 0.
        result = 31 * result + (int) (createTime ^ (createTime >>> 32));
        result = 31 * result + (extraInfo != null ? extraInfo.hashCode() : 0);
        result = 31 * result + (pageUri != null ? pageUri.hashCode() : 0);
        result = 31 * result + (parentUri != null ? parentUri.hashCode() : 0);
        result = 31 * result + (elementId != null ? elementId.hashCode() : 0);
        // dbid is hashed as well, which keeps the hash consistent with equals.
        result = 31 * result + (dbid != null ? dbid.hashCode() : 0);
        result = 31 * result + (sourceUri != null ? sourceUri.hashCode() : 0);
        result = 31 * result + (int) (pageStayTime ^ (pageStayTime >>> 32));
        result = 31 * result + (int) (pageLoadedTime ^ (pageLoadedTime >>> 32));
        result = 31 * result + (screenWide != null ? screenWide.hashCode() : 0);
        result = 31 * result + (screenHigh != null ? screenHigh.hashCode() : 0);
        result = 31 * result + (deviceType != null ? deviceType.hashCode() : 0);
        result = 31 * result + (operatingSystem != null ? operatingSystem.hashCode() : 0);
        result = 31 * result + (systemVersion != null ? systemVersion.hashCode() : 0);
        result = 31 * result + (xDeviceId != null ? xDeviceId.hashCode() : 0);
        result = 31 * result + (deviceBrand != null ? deviceBrand.hashCode() : 0);
        result = 31 * result + (deviceItemNo != null ? deviceItemNo.hashCode() : 0);
        result = 31 * result + (deviceManufacturer != null ? deviceManufacturer.hashCode() : 0);
        result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
        return result;
    }
}
