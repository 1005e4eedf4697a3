/*
 * Turns Event objects into JSON payload strings using org.json, with Gson converting each event's
 * extraInfo map or object into a nested JSON object. toJson writes a "device" object and an
 * "event" array. The two toSocketJson overloads also write a "header" object, built from
 * HeaderInfo.headers() plus the app version read through DcpAgent's Context, and they add the
 * agent's app key and the event uuid to each event entry. In the list variants the device block is
 * read only from the first event, so a batch is assumed to come from one device. If a
 * JSONException occurs, the stack trace is printed and "{}" is returned.
 */
package com.torlenex.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.torlenex.sdk.DcpAgent;
import com.torlenex.sdk.Event;
import com.torlenex.sdk.HeaderInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventJsonUtil {

    /**
     * The list must be non-null and non-empty: get(0) on an empty list throws
     * IndexOutOfBoundsException, which the JSONException handler does not catch.
     */
    public static String toJson(List<Event> eventList) {
        try {
            final JSONObject fullJsonObj = new JSONObject();
            final JSONObject deviceObj = new JSONObject();
            final JSONArray eventArray = new JSONArray();
            final Gson gson = new Gson();

            // Only this first event supplies device fields. The device fields of later events in
            // the list are never written.
            Event deviceEvent = eventList.get(0);

            deviceObj.put("ScreenWide", deviceEvent.screenWide);
            deviceObj.put("ScreenHigh", deviceEvent.screenHigh);
            deviceObj.put("DeviceType", deviceEvent.deviceType);
            deviceObj.put("SystemVersion", deviceEvent.systemVersion);
            deviceObj.put("X-Device-Id", deviceEvent.xDeviceId);
            deviceObj.put("DeviceBrand", deviceEvent.deviceBrand);
            deviceObj.put("DeviceItemNo", deviceEvent.deviceItemNo);
            deviceObj.put("DeviceManufacturer", deviceEvent.deviceManufacturer);
            deviceObj.put("OperatingSystem", deviceEvent.operatingSystem);

            fullJsonObj.put("device", deviceObj);

            for (Event event : eventList) {
                JSONObject eventObject = new JSONObject();


                if (event.extraInfo != null){
                    // extraInfo is written to a JSON string by Gson and parsed again, so it nests
                    // as an object rather than a quoted string. If Gson produces something other
                    // than an object, for example "[1,2]" for a list, the JSONObject constructor
                    // throws JSONException and the whole call returns "{}".
                    eventObject.put("ExtraInfo", new JSONObject(gson.toJson(event.extraInfo)));
                } else {
                    // A null extraInfo still yields an empty object, so the "ExtraInfo" key is
                    // always present.
                    eventObject.put("ExtraInfo", new JSONObject());
                }

                // With Android's JSONObject, put with a null value removes the key, so null fields
                // such as a missing page title are simply left out of the entry.
                eventObject.put("Event", event.eventType);
                eventObject.put("PageSessionID", event.pageSessionId);
                eventObject.put("AppSessionID", event.appSessionId);
                eventObject.put("PageTitle", event.pageTitle);
                eventObject.put("CurrentTime", event.createTime);
                eventObject.put("X-Current-Url", event.pageUri);
                eventObject.put("PageElement", event.elementId);

                if (event.sourceUri == null){
                    // A null sourceUri is replaced with "" so that "X-Source-Url" is always
                    // present, unlike the other nullable fields.
                    eventObject.put("X-Source-Url", "");
                } else {
                    eventObject.put("X-Source-Url", event.sourceUri);
                }
                eventObject.put("Parent-Url", event.parentUri);
                eventObject.put("PageStayTime", event.pageStayTime);
                // The load time is written only when it is positive. For example, 0 or -1 leaves
                // "PageLoadedTime" out of the entry entirely.
                if (event.pageLoadedTime > 0){
                    eventObject.put("PageLoadedTime", event.pageLoadedTime);
                }

                eventArray.put(eventObject);
            }

            fullJsonObj.put("event", eventArray);

            // toString produces compact JSON with no indentation.
            return fullJsonObj.toString();

        } catch (JSONException e) {
            // Execution falls through to the "{}" return, so callers get an empty object instead
            // of an exception.
            e.printStackTrace();
        }

        return "{}";
    }

    /**
     * Builds the same layout as toJson, plus a "header" object and per-event "X-Code" and "uuid"
     * fields. The device id goes in the header here, not in the device block. The list must be
     * non-empty.
     */
    public static String toSocketJson(List<Event> eventList) {
        try {
            final JSONObject fullJsonObj = new JSONObject();
            final JSONObject deviceObj = new JSONObject();
            final JSONObject headerObj = new JSONObject();
            final JSONArray eventArray = new JSONArray();
            final Gson gson = new Gson();

            // Keys that are missing from this map give null, which removes that header field from
            // the output.
            Map<String, String> headers = HeaderInfo.headers();
            headerObj.put("X-Device-Id", headers.get("X-Device-Id"));
            headerObj.put("X-User-Id", headers.get("X-User-Id"));
            headerObj.put("X-Auth", headers.get("X-Auth"));
            headerObj.put("App-Id", headers.get("App-Id"));
            headerObj.put("Mobile-Operator", headers.get("Mobile-Operator"));
            headerObj.put("Channel-Id", headers.get("Channel-Id"));
            // The version comes from the package manager on each call, not from the headers map.
            headerObj.put("App-Version", getVersionName());
            headerObj.put("Network", headers.get("Network"));
            headerObj.put("Location", headers.get("Location"));
            headerObj.put("Platform", "Android");

            fullJsonObj.put("header", headerObj);

            Event deviceEvent = eventList.get(0);

            deviceObj.put("ScreenWide", deviceEvent.screenWide);
            deviceObj.put("ScreenHigh", deviceEvent.screenHigh);
            deviceObj.put("DeviceType", deviceEvent.deviceType);
            deviceObj.put("SystemVersion", deviceEvent.systemVersion);
            deviceObj.put("DeviceBrand", deviceEvent.deviceBrand);
            deviceObj.put("DeviceItemNo", deviceEvent.deviceItemNo);
            deviceObj.put("DeviceManufacturer", deviceEvent.deviceManufacturer);
            deviceObj.put("OperatingSystem", deviceEvent.operatingSystem);

            fullJsonObj.put("device", deviceObj);

            for (Event event : eventList) {
                JSONObject eventObject = new JSONObject();


                if (event.extraInfo != null){
                    eventObject.put("ExtraInfo", new JSONObject(gson.toJson(event.extraInfo)));
                } else {
                    eventObject.put("ExtraInfo", new JSONObject());
                }

                eventObject.put("Event", event.eventType);
                // The app key is read from the DcpAgent singleton once per event, so every entry
                // in one payload carries the same key as long as it does not change mid-call.
                eventObject.put("X-Code", DcpAgent.getInstance().getAppKey());
                eventObject.put("uuid", event.uuid);
                eventObject.put("PageSessionID", event.pageSessionId);
                eventObject.put("AppSessionID", event.appSessionId);
                eventObject.put("PageTitle", event.pageTitle);
                eventObject.put("CurrentTime", event.createTime);
                eventObject.put("X-Current-Url", event.pageUri);
                eventObject.put("PageElement", event.elementId);

                if (event.sourceUri == null){
                    eventObject.put("X-Source-Url", "");
                } else {
                    eventObject.put("X-Source-Url", event.sourceUri);
                }
                eventObject.put("Parent-Url", event.parentUri);
                eventObject.put("PageStayTime", event.pageStayTime);
                if (event.pageLoadedTime > 0){
                    eventObject.put("PageLoadedTime", event.pageLoadedTime);
                }

                eventArray.put(eventObject);
            }

            fullJsonObj.put("event", eventArray);

            return fullJsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "{}";
    }

    /**
     * Single-event form with the same layout: the device block comes from this event, and "event"
     * is a one-element array. The event must not be null, because its fields are read before any
     * catch can apply.
     */
    public static String toSocketJson(Event event) {
        try {
            final JSONObject fullJsonObj = new JSONObject();
            final JSONObject deviceObj = new JSONObject();
            final JSONObject headerObj = new JSONObject();
            final JSONArray eventArray = new JSONArray();
            final Gson gson = new Gson();

            Map<String, String> headers = HeaderInfo.headers();
            headerObj.put("X-Device-Id", headers.get("X-Device-Id"));
            headerObj.put("X-User-Id", headers.get("X-User-Id"));
            headerObj.put("X-Auth", headers.get("X-Auth"));
            headerObj.put("App-Id", headers.get("App-Id"));
            headerObj.put("Mobile-Operator", headers.get("Mobile-Operator"));
            headerObj.put("Channel-Id", headers.get("Channel-Id"));
            headerObj.put("App-Version", getVersionName());
            headerObj.put("Network", headers.get("Network"));
            headerObj.put("Location", headers.get("Location"));
            headerObj.put("Platform", "Android");

            fullJsonObj.put("header", headerObj);

            deviceObj.put("ScreenWide", event.screenWide);
            deviceObj.put("ScreenHigh", event.screenHigh);
            deviceObj.put("DeviceType", event.deviceType);
            deviceObj.put("SystemVersion", event.systemVersion);
            deviceObj.put("DeviceBrand", event.deviceBrand);
            deviceObj.put("DeviceItemNo", event.deviceItemNo);
            deviceObj.put("DeviceManufacturer", event.deviceManufacturer);
            deviceObj.put("OperatingSystem", event.operatingSystem);

            fullJsonObj.put("device", deviceObj);

            JSONObject eventObject = new JSONObject();
            if (event.extraInfo != null){
                eventObject.put("ExtraInfo", new JSONObject(gson.toJson(event.extraInfo)));
            } else {
                eventObject.put("ExtraInfo", new JSONObject());
            }

            eventObject.put("Event", event.eventType);
            eventObject.put("X-Code", DcpAgent.getInstance().getAppKey());
            eventObject.put("uuid", event.uuid);
            eventObject.put("PageSessionID", event.pageSessionId);
            eventObject.put("AppSessionID", event.appSessionId);
            eventObject.put("PageTitle", event.pageTitle);
            eventObject.put("CurrentTime", event.createTime);
            eventObject.put("X-Current-Url", event.pageUri);
            eventObject.put("PageElement", event.elementId);

            if (event.sourceUri == null){
                eventObject.put("X-Source-Url", "");
            } else {
                eventObject.put("X-Source-Url", event.sourceUri);
            }
            eventObject.put("Parent-Url", event.parentUri);
            eventObject.put("PageStayTime", event.pageStayTime);
            if (event.pageLoadedTime > 0){
                eventObject.put("PageLoadedTime", event.pageLoadedTime);
            }

            eventArray.put(eventObject);

            fullJsonObj.put("event", eventArray);

            return fullJsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "{}";
    }

    /**
     * Looks up this app's own PackageInfo using the Context held by DcpAgent, so the agent must
     * already have a Context. Returns "" when the package lookup throws NameNotFoundException.
     */
    private static String getVersionName() {
        String versionName = "";

        final Context context = DcpAgent.getInstance().getContext();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }
}
