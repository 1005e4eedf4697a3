/*
 * Builds one Event for each kind of tracked occurrence: app foreground, background, start and
 * close; page create, show, hide and destroy; custom, click, error, crash and exception events;
 * and events forwarded from H5 and RN pages. Each builder gives the event a fresh random UUID and
 * takes the app session id, plus usually the page session id and context, from the DcpAgent
 * singleton. Every builder then runs the same tail in the same order: addDeviceEvent stamps screen
 * and device fields, DbUtil.insert stores the event, print logs it when debug is on, and sendEvent
 * hands it to the agent. Because the device step runs inside the insert call, the stored row
 * already carries the device data.
 */
package com.torlenex.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.torlenex.sdk.annotation.PageIgnore;
import com.torlenex.sdk.model.RnDataModel;
import com.torlenex.sdk.util.PageUtil;
import com.torlenex.sdk.util.sql.DbUtil;

import java.util.HashMap;
import java.util.UUID;

public class EventFactory {
    /**
     * Timestamps the event with the current time. The title always comes from showPageClass, even
     * when the activity itself is reported as the page.
     */
    static void createAppForegroundEvent(Activity activity, Class showPageClass, boolean isSimulate) {
        Event event = new Event();
        event.uuid = UUID.randomUUID().toString();
        event.eventType = "onAppForeground";
        event.pageSessionId = DcpAgent.getInstance().getPageSessionId();
        event.appSessionId = DcpAgent.getInstance().getAppSessionId();
        event.createTime = System.currentTimeMillis();

        event.pageTitle = PageUtil.getPageTitle(showPageClass);
        // When simulating, the given page class is reported as the page and the hosting activity
        // as its parent. Otherwise the activity is the page and parentUri stays null. The same
        // rule appears in the other page and app-visibility builders.
        if (isSimulate) {
            // 模拟
            event.pageUri = PageUtil.getPageUri(showPageClass);
            event.parentUri = PageUtil.getPageUri(activity);
        } else {
            event.pageUri = PageUtil.getPageUri(activity);
        }
        DbUtil.insert(addDeviceEvent(event));
        print(event);
        DcpAgent.getInstance().sendEvent(event);
    }

    /**
     * Logs only when the agent reports debug mode, writing the multi-line toString output at error
     * level under the tag "Dcp".
     */
    private static void print(Event event) {
        if (DcpAgent.getInstance().isDebug()) {
            Log.e("Dcp", event.toString());
        }
    }

    /**
     * Uses the time supplied by the caller instead of the current time, and sets no page title.
     */
    static void createAppBackgroundEvent(Activity activity, Class hidePageClass, boolean isSimulate, long createTime) {
        Event event = new Event();
        event.uuid = UUID.randomUUID().toString();
        event.eventType = "onAppBackground";
        event.createTime = createTime;
        event.pageSessionId = DcpAgent.getInstance().getPageSessionId();
        event.appSessionId = DcpAgent.getInstance().getAppSessionId();

        if (isSimulate) {
            // 模拟
            event.pageUri = PageUtil.getPageUri(hidePageClass);
            event.parentUri = PageUtil.getPageUri(activity);
        } else {
            event.pageUri = PageUtil.getPageUri(activity);
        }
        DbUtil.insert(addDeviceEvent(event));
        print(event);
        DcpAgent.getInstance().sendEvent(event);
    }

    /**
     * A class marked PageIgnore produces nothing at all: it is neither stored nor sent. The page
     * session comes from the caller, not from the agent.
     */
    static void createPageCreateEvent(Activity activity, Class page, boolean isSimulate, String pageSession) {
        if (page.isAnnotationPresent(PageIgnore.class)) {
            return;
        }
        Event event = new Event();
        event.uuid = UUID.randomUUID().toString();
        event.eventType = "onPageCreate";
        event.pageSessionId = pageSession;
        event.appSessionId = DcpAgent.getInstance().getAppSessionId();
        event.createTime = System.currentTimeMillis();
        event.pageTitle = PageUtil.getPageTitle(page);
        if (isSimulate) {
            // 模拟
            event.pageUri = PageUtil.getPageUri(page);
            event.parentUri = PageUtil.getPageUri(activity);
        } else {
            event.pageUri = PageUtil.getPageUri(activity);
        }
        DbUtil.insert(addDeviceEvent(event));
        print(event);
        DcpAgent.getInstance().sendEvent(event);
    }

    /**
     * Skips PageIgnore pages like the create builder, and stamps the current time.
     */
    static void createPageShowEvent(Activity activity, Class showPageClass, boolean isSimulate, String pageSession) {
        if (showPageClass.isAnnotationPresent(PageIgnore.class)) {
            return;
        }
        Event event = new Event();
        event.uuid = UUID.randomUUID().toString();
        event.eventType = "onPageShow";
        event.pageSessionId = pageSession;
        event.appSessionId = DcpAgent.getInstance().getAppSessionId();
        event.createTime = System.currentTimeMillis();
        event.pageTitle = PageUtil.getPageTitle(showPageClass);

        if (isSimulate) {
            // 模拟
            event.pageUri = PageUtil.getPageUri(showPageClass);
            event.parentUri = PageUtil.getPageUri(activity);
        } else {
            event.pageUri = PageUtil.getPageUri(activity);
        }
        DbUtil.insert(addDeviceEvent(event));
        print(event);
        DcpAgent.getInstance().sendEvent(event);
    }

    /**
     * Takes both the page session and the timestamp from the caller.
     */
    static void createPageDestroyEvent(Activity activity, Class page, boolean isSimulate, String pageSession, long createTime) {
        if (page.isAnnotationPresent(PageIgnore.class)) {
            return;
        }
        Event event = new Event();
        event.uuid = UUID.randomUUID().toString();
        event.eventType = "onPageDestroy";
        event.pageSessionId = pageSession;
        event.appSessionId = DcpAgent.getInstance().getAppSessionId();
        event.createTime = createTime;
        event.pageTitle = PageUtil.getPageTitle(page);
        if (isSimulate) {
            // 模拟
            event.pageUri = PageUtil.getPageUri(page);
            event.parentUri = PageUtil.getPageUri(activity);
        } else {
            event.pageUri = PageUtil.getPageUri(activity);
        }
        DbUtil.insert(addDeviceEvent(event));
        print(event);
        DcpAgent.getInstance().sendEvent(event);
    }

    /**
     * Among the native builders, only this one fills pageStayTime, which it takes from the
     * caller's duration.
     */
    static void createPageHideEvent(Activity activity, Class hidePageClass, boolean isSimulate, String pageSession, long createTime, long duration) {
        if (hidePageClass.isAnnotationPresent(PageIgnore.class)) {
            return;
        }
        Event event = new Event();
        event.uuid = UUID.randomUUID().toString();
        event.eventType = "onPageHide";
        event.pageSessionId = pageSession;
        event.appSessionId = DcpAgent.getInstance().getAppSessionId();
        event.createTime = createTime;
        event.pageTitle = PageUtil.getPageTitle(hidePageClass);
        if (isSimulate) {
            // 模拟
            event.pageUri = PageUtil.getPageUri(hidePageClass);
            event.parentUri = PageUtil.getPageUri(activity);
        } else {
            event.pageUri = PageUtil.getPageUri(activity);
        }
        event.pageStayTime = duration;
        DbUtil.insert(addDeviceEvent(event));
        print(event);
        DcpAgent.getInstance().sendEvent(event);
    }

    /**
     * Reports the class of the agent's Context as the page, since no activity is involved.
     */
    static void createAppStartEvent() {
        Event event = new Event();
        event.uuid = UUID.randomUUID().toString();
        event.eventType = "onAppStart";
        event.pageSessionId = DcpAgent.getInstance().getPageSessionId();
        event.appSessionId = DcpAgent.getInstance().getAppSessionId();
        event.pageUri = PageUtil.getPageUri(DcpAgent.getInstance().getContext().getClass());
        event.createTime = System.currentTimeMillis();
        DbUtil.insert(addDeviceEvent(event));
        print(event);
        DcpAgent.getInstance().sendEvent(event);
    }

    /**
     * Same as app start, but the timestamp comes from the caller.
     */
    static void createAppCloseEvent(long createTime) {
        Event event = new Event();
        event.uuid = UUID.randomUUID().toString();
        event.eventType = "onAppClose";
        event.pageSessionId = DcpAgent.getInstance().getPageSessionId();
        event.appSessionId = DcpAgent.getInstance().getAppSessionId();
        event.pageUri = PageUtil.getPageUri(DcpAgent.getInstance().getContext().getClass());
        event.createTime = createTime;
        DbUtil.insert(addDeviceEvent(event));
        print(event);
        DcpAgent.getInstance().sendEvent(event);
    }

    /**
     * A null context falls back to the agent's Context class for pageUri. The caller's map is
     * stored as the same reference, so changing it later also changes this event.
     */
    static void createCustomEvent(String type, HashMap<String, String> extraInfo, Context context) {
        Event event = new Event();
        event.uuid = UUID.randomUUID().toString();
        event.eventType = type;
        event.pageSessionId = DcpAgent.getInstance().getPageSessionId();
        event.appSessionId = DcpAgent.getInstance().getAppSessionId();
        if (context != null) {
            event.pageUri = PageUtil.getPageUri(context.getClass());
        } else {
            event.pageUri = PageUtil.getPageUri(DcpAgent.getInstance().getContext().getClass());
        }

        event.extraInfo = extraInfo;
        event.createTime = System.currentTimeMillis();
        DbUtil.insert(addDeviceEvent(event));
        print(event);
        DcpAgent.getInstance().sendEvent(event);
    }

    /**
     * Builds elementId from the view's class chain. For example, a Button in a LinearLayout in a
     * FrameLayout gives "withType:-Button-LinearLayout-FrameLayout", followed by "\nwithText:OK"
     * if the button shows "OK".
     */
    static void createClickEvent(View view) {
        Event event = new Event();
        event.uuid = UUID.randomUUID().toString();
        event.eventType = "onClick";
        event.appSessionId = DcpAgent.getInstance().getAppSessionId();
        event.pageSessionId = DcpAgent.getInstance().getPageSessionId();
        event.createTime = System.currentTimeMillis();
        event.pageUri = PageUtil.getPageUri(view.getContext().getClass());
        event.pageTitle = PageUtil.getPageTitle(view.getContext().getClass());

        StringBuilder builder = new StringBuilder();
        builder.append("withType:");
        View element = view;
        // Walks up through the parents and stops at the first parent that is not a View, which is
        // where the root of the hierarchy ends.
        while (element != null) {
            builder.append('-').append(element.getClass().getSimpleName());

            final ViewParent parent = element.getParent();
            if (parent instanceof View) {
                element = (View) parent;
            } else {
                element = null;
            }
        }


        // Text is added only for TextView subclasses (a Button qualifies) and only when the text
        // is non-empty.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getText().length() > 0) {
                builder.append("\nwithText:").append(textView.getText());
            }
        }
        // The content description is appended on its own line, and only when present and
        // non-empty.
        if (view.getContentDescription() != null && view.getContentDescription().length() > 0) {
            builder.append("\nwithDescription:").append(view.getContentDescription());
        }

        event.elementId = builder.toString();
        DbUtil.insert(addDeviceEvent(event));
        print(event);
        DcpAgent.getInstance().sendEvent(event);
    }

    /**
     * The stored eventType is always "httpError". The eventType argument goes into extraInfo under
     * "type" instead.
     */
    static void createCustomErrorEvent(String eventType, String pageUri, String summary, String message) {
        Event event = new Event();
        event.uuid = UUID.randomUUID().toString();
        event.eventType = "httpError";
        event.pageSessionId = DcpAgent.getInstance().getPageSessionId();
        event.appSessionId = DcpAgent.getInstance().getAppSessionId();
        event.createTime = System.currentTimeMillis();
        // A null or empty pageUri falls back to the agent's Context class. The "url" entry then
        // repeats whichever value was chosen.
        if (TextUtils.isEmpty(pageUri)) {
            event.pageUri = PageUtil.getPageUri(DcpAgent.getInstance().getContext().getClass());
        } else {
            event.pageUri = pageUri;
        }
        event.extraInfo = new HashMap<>(16);
        event.extraInfo.put("type", eventType);
        event.extraInfo.put("url", event.pageUri);
        event.extraInfo.put("summary", summary);
        event.extraInfo.put("message", message);
        DbUtil.insert(addDeviceEvent(event));
        print(event);
        DcpAgent.getInstance().sendEvent(event);
    }

    /**
     * The only builder besides the H5 and RN ones that other packages can call. It sets no pageUri
     * field and records the current activity's uri under "url" in extraInfo.
     */
    public static void createCrashEvent(String summary, String message) {
        Event event = new Event();
        event.uuid = UUID.randomUUID().toString();
        event.eventType = "onAppCrash";
        event.createTime = System.currentTimeMillis();
        event.pageSessionId = DcpAgent.getInstance().getPageSessionId();
        event.appSessionId = DcpAgent.getInstance().getAppSessionId();
        event.extraInfo = new HashMap<>(16);
        Activity current = DcpAgent.getInstance().getCurrentActivity();
        event.extraInfo.put("url", PageUtil.getPageUri(current));
        event.extraInfo.put("summary", summary);
        event.extraInfo.put("message", message);
        DbUtil.insert(addDeviceEvent(event));
        print(event);
        DcpAgent.getInstance().sendEvent(event);
    }

    /**
     * Records the error text under the single extraInfo key "error", with the page taken from the
     * agent's Context class.
     */
    static void createExceptionEvent(String error) {
        Event event = new Event();
        event.uuid = UUID.randomUUID().toString();
        event.eventType = "onException";
        event.pageSessionId = DcpAgent.getInstance().getPageSessionId();
        event.appSessionId = DcpAgent.getInstance().getAppSessionId();
        event.pageUri = PageUtil.getPageUri(DcpAgent.getInstance().getContext().getClass());
        event.extraInfo = new HashMap<>(8);
        event.extraInfo.put("error", error);
        event.createTime = System.currentTimeMillis();
        DbUtil.insert(addDeviceEvent(event));
        print(event);
        DcpAgent.getInstance().sendEvent(event);
    }

    /**
     * Copies the web page's fields as they are, including both timing values. The app session
     * comes from the agent, not from the model.
     */
    public static void createH5Event(H5DataModel data) {
        Event event = new Event();
        event.uuid = UUID.randomUUID().toString();

        event.extraInfo = data.extraInfo;
        event.createTime = data.currentTime;
        event.pageStayTime = data.pageStayTime;
        event.pageLoadedTime = data.pageLoadedTime;
        event.pageSessionId = data.pageSessionID;
        event.appSessionId = DcpAgent.getInstance().getAppSessionId();
        event.pageTitle = data.pageTitle;
        event.eventType = data.event;
        event.pageUri = data.xCurrentUrl;
        event.sourceUri = data.xSourceUrl;

        DbUtil.insert(addDeviceEvent(event));
        print(event);
        DcpAgent.getInstance().sendEvent(event);
    }

    /**
     * Maps an RN payload much like the H5 one, but also takes pageElement as elementId and does
     * not copy pageLoadedTime.
     */
    public static void createRnEvent(RnDataModel data) {
        Event event = new Event();
        event.uuid = UUID.randomUUID().toString();

        event.extraInfo = data.extraInfo;
        event.createTime = data.currentTime;
        event.pageSessionId = data.pageSessionID;
        event.appSessionId = DcpAgent.getInstance().getAppSessionId();
        event.pageTitle = data.pageTitle;
        event.eventType = data.event;
        event.pageUri = data.xCurrentUrl;
        event.sourceUri = data.xSourceUrl;
        event.elementId = data.pageElement;

        // Click events keep pageStayTime at 0, and any other RN event type copies it.
        if (!"onClick".equals(event.eventType)) {
            event.pageStayTime = data.pageStayTime;
        }

        DbUtil.insert(addDeviceEvent(event));
        print(event);
        DcpAgent.getInstance().sendEvent(event);
    }

    /**
     * Fills in the event's own fields and returns that same object, so the call can sit inside
     * DbUtil.insert.
     */
    private static Event addDeviceEvent(Event e) {
        Context mContext = DcpAgent.getInstance().getContext();
        if (mContext != null) {
            // The width and height are in pixels from the current display metrics. Without a
            // Context they are left null.
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            e.screenWide = dm.widthPixels;
            e.screenHigh = dm.heightPixels;
        }

        e.deviceType = "phone";
        e.operatingSystem = "Android";
        e.systemVersion = Build.VERSION.RELEASE;
        e.xDeviceId = DcpAgent.getInstance().getDeviceId();
        e.deviceBrand = android.os.Build.BRAND;
        e.deviceItemNo = android.os.Build.MODEL;
        e.deviceManufacturer = android.os.Build.MANUFACTURER;

        return e;
    }

}
