/*
 * Tracks app analytics for an Android app: it hooks activity and fragment lifecycle callbacks,
 * turns them into page, foreground and background events through EventFactory, and keeps the page,
 * fragment and app session ids those events carry. A single shared instance holds all state; the
 * host app sets keys through the chained setters and then calls onAppStart, which sets up headers,
 * storage, the socket and crash handling. Events go out over a WebSocket when the upload gateway
 * enables it and the socket is open; otherwise sendEvent falls back to the HTTP uploader. Delayed
 * checks on the main thread decide when the app has gone to the background, when the socket should
 * close and when a new app session starts. The device id, user id and app session id are also
 * written as cookies on three domains so web content can read them.
 */
package com.torlenex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.torlenex.sdk.component.ThreadPoolHelper;
import com.torlenex.sdk.model.RnDataModel;
import com.torlenex.sdk.model.UploadModel;
import com.torlenex.sdk.util.CookieUtil;
import com.torlenex.sdk.util.CrashHandlerUtil;
import com.torlenex.sdk.util.DingTalkUtil;
import com.torlenex.sdk.util.EventJsonUtil;
import com.torlenex.sdk.util.LogUtil;
import com.torlenex.sdk.util.Md5Util;
import com.torlenex.sdk.util.ProcessUtil;
import com.torlenex.sdk.util.UuidUtil;
import com.torlenex.sdk.util.sql.DbUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

/**
 * SDK入口
 */

public class DcpAgent {

    /**
     * Three minutes, 180000 ms.
     */
    public static final long UPLOAD_DATA_INTERVAL = 60 * 1000 * 3;

    private static final long SOCKET_UPLOAD_INTERVAL = 60 * 1000 * 5;

    /**
     * Ten seconds; used both as the quiet gap a resume must exceed to count as a return to the
     * foreground and as the delay before a stop counts as going to the background.
     */
    private static final int FRONT_AND_BACKGROUND_INTERVAL = 1000 * 10;

    /**
     * Ten minutes in the background before a new app session id is made.
     */
    private static final long SESSION_END_INTERVAL = 1000 * 60 * 10;

    /**
     * socket 到后台间隔时间
     */
    private static long SOCKET_BACKGROUND_INTERVAL = 1000 * 10;

    /**
     * web http数据共享key
     */
    private static final String COOKIE_DOMAIN = ".analytics.example";
    /**
     * Each of the three cookie domains gets the same four cookies from setCookies.
     */
    private static final String COOKIE_TRMALL_DOMAIN = ".shop.example";
    private static final String COOKIE_MOSES_DOMAIN = "release.example";

    /**
     * Cookie names written under every cookie domain; the device type cookie is always "android".
     */
    private static final String APP_SESSION_ID = "dcp_app_session_id";

    private static final String USER_ID = "dcp_user_id";

    private static final String DEVICE_ID = "dcp_device_id";

    private static final String DEVICE_TYPE = "dcp_device_type";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DcpAgent sDcpAgent;

    /**
     * Sent as the dcpChannelCode query value when asking the upload gateway whether to use the
     * socket.
     */
    private String appKey;

    /**
     * Read by HeaderInfo.init in onAppStart, so it must be set before that call.
     */
    private String channel;

    private String appId;

    private String userId;

    /**
     * Filled lazily from UuidUtil by getDeviceId unless setDeviceId supplied a value.
     */
    private String deviceId;

    private String xAuth;

    /**
     * Together with a non-empty socketHost, makes connectToSocket use that host instead of the
     * gateway.
     */
    private boolean isDebug;
    /**
     * 是否正在使用socket方式发送数据
     */
    private boolean isSocketWay;

    private boolean isSocketOpened;

    private String socketHost;

    /**
     * Bound to the main looper, so the delayed background, session and disconnect checks run on
     * the same thread as the lifecycle callbacks that write frontActivity.
     */
    private final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Set on each activity resume and cleared on pause; null means no activity is in front, which
     * every delayed check tests again when it runs.
     */
    private Activity frontActivity = null;

    private WebSocketClient mSocketClient;

    /**
     * The initializer calls a method that also assigns this field; the id has the form
     * "millis|md5(millis)", e.g. at 1000 ms it is "1000|" followed by the hash of "1000".
     */
    private String pageSessionId = updatePageSessionId();


    /**
     * Same format as the page session id; replaced only after ten minutes with no activity in
     * front.
     */
    private String appSessionId = updateAppSessionId();

    /**
     * False right after an activity is created and true after a resume; a resume that finds it
     * true renews the page session id.
     */
    private boolean isActivityResumed = false;

    /**
     * Set when an activity resumes and used as the start for both activity and fragment hide
     * durations.
     */
    private long pageStartTime;

    /**
     * Starts at 0, so the first resume always passes the foreground check.
     */
    private long sLastPauseTime;

    /**
     * Keyed by activity local class name; holds the id seen at the last resume so the destroy
     * event reports it.
     */
    private final HashMap<String, String> pageSessionMap = new HashMap<>();

    /**
     * Keyed by fragment simple class name, so two fragments of the same class share one entry.
     */
    private final HashMap<String, String> fragmentPageSessionMap = new HashMap<>();

    /**
     * True once a fragment class has been resumed; removed again when that fragment is destroyed.
     */
    private final HashMap<String, Boolean> fragmentCreatedMap = new HashMap<>();

    /**
     * The application passed to onAppStart; getDeviceId uses it to initialize UuidUtil if needed.
     */
    private Context mContext;

    /**
     * Activities seen in onActivityCreated and not yet destroyed; exit finishes them.
     */
    private List<Activity> activityList = new ArrayList<>();

    /**
     * 单例模式
     */
    public static DcpAgent getInstance() {
        // The unsynchronized check skips locking once the instance exists; the second check inside
        // the lock stops two threads from both creating one.
        if (sDcpAgent == null) {
            synchronized (DcpAgent.class) {
                if (sDcpAgent == null) {
                    sDcpAgent = new DcpAgent();
                }
            }
        }
        return sDcpAgent;
    }

    /**
     * Call after setConfig or the setters, because the header setup reads appId, channel and
     * xAuth. In a non-main process only the headers are set up and the method returns; a null app
     * skips the process check and carries on with a null context.
     */
    public void onAppStart(Application app) {
        if (app != null) {
            //添加公用Header
            HeaderInfo.init(app, appId, channel, xAuth);
        }

        if (app != null && !ProcessUtil.isMainProcess(app)) {
            return;
        }

        mContext = app;
        // Cleared so a repeated start does not keep activities from before.
        activityList.clear();
        //连接socket
        connectToSocket();

        LogUtil.config(true, "DCP_SDK");

        UuidUtil.init(app);

        // The database and the event table are set up before the cached upload and the app start
        // event are issued.
        DbUtil.init(app);//初始化数据库
        DbUtil.createTable(Event.class);

        DataUploader.uploadAllData();//本地缓存日志上传

        EventFactory.createAppStartEvent();
        // Registered after the app start event, so that event comes before any page event.
        if (app != null) {//注册Activity生命周期回调
            app.registerActivityLifecycleCallbacks(sCallback);
        }

        // Writes the device id cookies first, then setCookies writes all four cookies on each
        // domain.
        setDeviceIdCookies();
        setCookies();

        //注册崩溃处理
        CrashHandlerUtil.getInstance().init(app);
    }

    /** 注册Fragment生命周期回调 */
    private void registFragmentLifeCycleCallback(final Activity activity) {
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity)activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                    super.onFragmentCreated(fm, f, savedInstanceState);
                    // Derives the fragment session from the current activity page session and the
                    // fragment hash code, so fragments under different pages get different ids.
                    String fragmentPageSession = System.currentTimeMillis() + "|" + Md5Util.getMd5(pageSessionId + f.hashCode());
                    fragmentPageSessionMap.put(f.getClass().getSimpleName(), fragmentPageSession);
                    EventFactory.createPageCreateEvent(activity, f.getClass(), true, fragmentPageSession);
                }



                @Override
                public void onFragmentResumed(FragmentManager fm, Fragment f) {
                    super.onFragmentResumed(fm, f);
                    // The containsKey guard keeps get from unboxing a null. Trace: create gives id
                    // S1; first resume only sets the flag and shows S1; a later resume replaces S1
                    // with a fresh id before the show event.
                    if (fragmentCreatedMap.containsKey(f.getClass().getSimpleName()) && fragmentCreatedMap.get(f.getClass().getSimpleName())) {
                        // 非第一次展示时，更新fragmentPageSession
                        updateFragmentPageSessionId(f);
                    } else {
                        // 第一次展示时记录为已展示
                        fragmentCreatedMap.put(f.getClass().getSimpleName(), true);
                    }
                    EventFactory.createPageShowEvent(f.getActivity(), f.getClass(), true, fragmentPageSessionMap.get(f.getClass().getSimpleName()));
                }

                @Override
                public void onFragmentPaused(FragmentManager fm, Fragment f) {
                    super.onFragmentPaused(fm, f);
                    // The duration runs from pageStartTime, which is set on activity resume, not
                    // on fragment resume.
                    long pageEndTime = System.currentTimeMillis();
                    EventFactory.createPageHideEvent(f.getActivity(), f.getClass(), true, fragmentPageSessionMap.get(f.getClass().getSimpleName()), pageEndTime, pageEndTime - pageStartTime);

                }

                @Override
                public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                    super.onFragmentDestroyed(fm, f);
                    EventFactory.createPageDestroyEvent(f.getActivity(), f.getClass(), true, fragmentPageSessionMap.get(f.getClass().getSimpleName()), System.currentTimeMillis());
                    // Dropping the flag makes a recreated fragment of this class count as a first
                    // show; its session entry stays and is overwritten by the next create.
                    fragmentCreatedMap.remove(f.getClass().getSimpleName());
                }
            }, false);
        }
    }

    /**
     * 连接到Socket
     */
    private void connectToSocket() {
        //如果socket已打开，直接返回
        if (mSocketClient != null && mSocketClient.isOpen()) {
            return;
        }
        ThreadPoolHelper.getInstance().getBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String host;
                    if (isDebug && !TextUtils.isEmpty(socketHost)) {
                        host = socketHost;
                    } else {
                        host = HttpUtil.host("wss://socket-gateway.example", "socket-gateway").replaceFirst("^http", "ws");
                    }

                    // The callbacks only log; no sending or reconnecting happens inside them.
                    mSocketClient = new WebSocketClient(new URI(host + "/socket/collect/v3"), new Draft_6455()) {
                        @Override
                        public void onOpen(ServerHandshake handshakedata) {
                            LogUtil.e("socket opened...");
                        }

                        @Override
                        public void onMessage(String message) {
                            LogUtil.e("socket return msg: " + message);
                        }

                        @Override
                        public void onClose(int code, String reason, boolean remote) {
                            LogUtil.e("socket closed...");
                        }

                        @Override
                        public void onError(Exception ex) {
                            LogUtil.e("socket error ：" + ex.getMessage());
                        }
                    };
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The gateway reply decides between socket mode and HTTP mode for this run.
                UploadModel socketModel = HttpUtil.isUpload(HttpUtil.host("https://upload-gateway.example", "upload-gateway") + "/rest/collect/isupload/app/v2/?dcpChannelCode=" + appKey + "&device=app");
                if (socketModel.body != null && socketModel.body.socket) {//使用SocketWay
                    // The server value replaces the static delay that disconnectToSocket waits
                    // before closing.
                    DcpAgent.SOCKET_BACKGROUND_INTERVAL = socketModel.body.backgroundInterval;
                    isSocketWay = true;
                    try {
                        // connectBlocking holds this background thread until the handshake
                        // finishes or fails; failures are only printed.
                        mSocketClient.connectBlocking();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    isSocketWay = false;
                }
            }
        });

    }

    /**
     * 断开Socket
     */
    private void disconnectToSocket() {
        // Closes only if no activity is in front both now and after SOCKET_BACKGROUND_INTERVAL, so
        // a quick switch to another activity keeps the socket open.
        if (frontActivity == null) {//设置一个简单的防抖机制
            sHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (frontActivity == null && mSocketClient != null && mSocketClient.isOpen()) {
                        // closeBlocking waits for the close, so it runs on a background thread
                        // rather than the main-thread handler.
                        ThreadPoolHelper.getInstance().getBackgroundTasks().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mSocketClient.closeBlocking();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }, SOCKET_BACKGROUND_INTERVAL);
        }
    }

    /**
     * 通过socket发送本地日志
     */
    private void sendLocalEvent() {
        try {
            //读取本地所有日志，超过20条时发送
            final ArrayList<Event> list = DbUtil.getList(Event.class, -1);
            if (list.size() > 20) {
                String json = EventJsonUtil.toSocketJson(list);
                mSocketClient.send(json);
            }
            ThreadPoolHelper.getInstance().getBackgroundTasks().execute(new Runnable() {
                @Override
                public void run() {
                    //删除本地日志
                    DbUtil.deleteList(list);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送事件
     */
    void sendEvent(Event event) {
        try {
            if (isSocketConnected()) {//使用socket连接发送数据
                String json = EventJsonUtil.toSocketJson(event);
                mSocketClient.send(json);
                LogUtil.e("通过socket发送了一条事件");
                //删除单个已发送日志
                DbUtil.deleteEvent(event);
            } else {//使用Http方式上传
                DataUploader.uploadLocalData();//触发一下本地数据上传
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendDingTalkMsg(Event event, String msg) {
        if (event.sourceUri != null && event.sourceUri.contains("RN")) {
            DingTalkUtil.sendMsg("https://oapi.dingtalk.com/robot/send?access_token=YOUR_RN_ROBOT_ACCESS_TOKEN", "Android dcp-sdk 已发送RN数据--" + msg, null, false);
        }
        if (event.eventType.equals("httpError")) {
            DingTalkUtil.sendMsg("https://oapi.dingtalk.com/robot/send?access_token=YOUR_ERROR_ROBOT_ACCESS_TOKEN", "Android dcp-sdk 已发送错误日志信息" + msg, null, false);
        }
    }

    /**
     * 重新连接socket
     */
    public void reconnectSocket() {
        // Reconnects only an existing client that is closed or whose socket is not connected, and
        // only while an activity is in front; with no client at all nothing happens.
        if (mSocketClient != null && (mSocketClient.isClosed() || (mSocketClient.getSocket() != null && !mSocketClient.getSocket().isConnected())) && frontActivity != null)
            ThreadPoolHelper.getInstance().getBackgroundTasks().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        mSocketClient.reconnectBlocking();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    /**
     * 返回false时表明socket不可用，直接走http发送数据
     */
    public boolean isSocketConnected() {
        // All five checks must hold; any false sends events over HTTP instead.
        return isSocketWay && mSocketClient != null && mSocketClient.getSocket() != null && mSocketClient.isOpen() && mSocketClient.getSocket().isConnected();
    }

    @NonNull
    private String updatePageSessionId() {
        long timeInMillis = System.currentTimeMillis();
        pageSessionId = timeInMillis + "|" + Md5Util.getMd5(String.valueOf(timeInMillis));
        return pageSessionId;
    }

    /**
     * Uses the same formula as onFragmentCreated, based on the page session id current at this
     * resume.
     */
    private void updateFragmentPageSessionId(Fragment f) {
        // 在同一个Activity下，主页Fragment切换时则重新生成fragmentPageSessionMap值
        String fragmentPageSession = System.currentTimeMillis() + "|" + Md5Util.getMd5(pageSessionId + f.hashCode());
        fragmentPageSessionMap.put(f.getClass().getSimpleName(), fragmentPageSession);
    }

    @NonNull
    private String updateAppSessionId() {
        long timeInMillis = System.currentTimeMillis();
        appSessionId = timeInMillis + "|" + Md5Util.getMd5(String.valueOf(timeInMillis));
        return appSessionId;
    }

    /** 上传错误信息 */
    public void onError(String msg, Context context) {
        EventFactory.createExceptionEvent(msg);
    }

    /**
     * 页面发生异常
     */
    public void onCustomError(String description, String interfaceAddress, String httpMethod, String interfaceParams) {
        EventFactory.createCustomErrorEvent(description, interfaceAddress, httpMethod, interfaceParams);
    }

    /**
     * 页面事件
     */
    public void onCustomEvent(String eventName, HashMap<String, String> properties, Context context) {
        EventFactory.createCustomEvent(eventName, properties, context);
    }

    /**
     * 发送RN数据
     */
    public void sendRnEvent(String data) {
        // Parses the JSON with Gson; malformed JSON throws to the caller.
        EventFactory.createRnEvent(new Gson().fromJson(data, RnDataModel.class));
    }

    /**
     * 页面点击事件
     */
    public void sendClickEvent(View v) {
        EventFactory.createClickEvent(v);
    }


    /**
     * 判断是否应该上报App_enter事件
     */
    private void createAppEnterEventIfNecessary(final Activity activity) {
        // Trace: paused at 100000 ms, a resume at 105000 does not pass 110000, so no foreground
        // event; a resume at 111000 does.
        if (System.currentTimeMillis() > sLastPauseTime + FRONT_AND_BACKGROUND_INTERVAL) {
            LogUtil.e("App进入前台");
            // Skipped right after onActivityCreated, so a newly created page keeps the id it was
            // created with.
            if (isActivityResumed) {//更新PageSessionId
                updatePageSessionId();
            }
            EventFactory.createAppForegroundEvent(activity, activity.getClass(), false);
        }
    }

    /**
     * 判断是否应该上报App_exit事件
     */
    private void createAppExitEventIfNecessary(final Activity activity) {
        // Captured now so the background event carries the stop time, not the time the delayed
        // check runs.
        final long exitTime = System.currentTimeMillis();//处理app进入后台时逻辑
        // On a normal switch from A to B, A pauses, B resumes and only then A stops, so
        // frontActivity is B here and no timers are posted.
        if (frontActivity == null) {//10秒后发现没有Activity启动，认为App已经退后台
            sHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again at run time; a resume within ten seconds cancels the
                    // background event and the upload.
                    if (frontActivity == null) {
                        EventFactory.createAppBackgroundEvent(activity, activity.getClass(), false, exitTime);
                        //立刻上传本地数据
                        DataUploader.uploadAllData();
                    }
                }
            }, FRONT_AND_BACKGROUND_INTERVAL);

            //10分钟后没有重新回到前台，则认为进入了另一次Session
            sHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Renews the app session and rewrites the cookies so web content sees the new
                    // id.
                    if (frontActivity == null) {
                        updateAppSessionId();
                        setCookies();
                    }
                }
            }, SESSION_END_INTERVAL);
        }
    }


    /**
     * Activity生命周期回调
     */
    private final Application.ActivityLifecycleCallbacks sCallback = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Reset so the first resume of this activity does not renew the id set below.
            isActivityResumed = false;
            if (!activityList.contains(activity))
                activityList.add(activity);
            // Same format as updatePageSessionId, written inline.
            pageSessionId = System.currentTimeMillis() + "|" + Md5Util.getMd5(String.valueOf(System.currentTimeMillis()));
            // Each created activity gets its own fragment callback registration.
            registFragmentLifeCycleCallback(activity);
            EventFactory.createPageCreateEvent(activity, activity.getClass(), false, pageSessionId);
            ClickIntercepter.intercept(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (isActivityResumed) {
                updatePageSessionId();
            }
            // May renew the page session again, so it comes before the session is kept.
            createAppEnterEventIfNecessary(activity);
            // Stored after any renewal, so the destroy event reports the id this page last showed.
            pageSessionMap.put(activity.getLocalClassName(), getPageSessionId());
            pageStartTime = System.currentTimeMillis();

            // Set before the show event so getCurrentActivity already returns this activity.
            frontActivity = activity;
            EventFactory.createPageShowEvent(activity, activity.getClass(), false, getPageSessionId());
            isActivityResumed = true;

            // Each resume retries the socket if it is not usable.
            if (!isSocketConnected()) {
                reconnectSocket();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Cleared only for the activity that set it, so a later pause of an older activity
            // cannot clear a newer front activity.
            if (frontActivity == activity) {
                frontActivity = null;
            }

            // Feeds the ten second foreground check on the next resume; the hide duration is this
            // time minus pageStartTime.
            sLastPauseTime = System.currentTimeMillis();
            EventFactory.createPageHideEvent(activity, activity.getClass(), false, getPageSessionId(), sLastPauseTime, sLastPauseTime - pageStartTime);

        }

        @Override
        public void onActivityStopped(Activity activity) {
            createAppExitEventIfNecessary(activity);
            disconnectToSocket();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityList.remove(activity);
            // The id comes from the last resume and is null if this activity never resumed.
            EventFactory.createPageDestroyEvent(activity, activity.getClass(), false, pageSessionMap.get(activity.getLocalClassName()), System.currentTimeMillis());
        }
    };


    /**
     * Also writes the user id cookie on all three domains immediately.
     */
    public DcpAgent setUserId(String userId) {
        this.userId = userId;
        setUserIdCookies();
        return this;
    }

    public DcpAgent setDebug(boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public String getUserId() {
        return userId;
    }

    public DcpAgent setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public DcpAgent setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDeviceId() {
        // When no id is set, tries UuidUtil, initializing it with the stored context if it has
        // none yet; an empty result is not kept, so later calls try again.
        if (TextUtils.isEmpty(deviceId)) {
            if (TextUtils.isEmpty(UuidUtil.getUuid())) {
                if (mContext != null)
                    UuidUtil.init(mContext);
            }
            deviceId = UuidUtil.getUuid();
            return deviceId;
        }
        return deviceId;
    }

    /**
     * A non-empty value here means getDeviceId never consults UuidUtil.
     */
    public DcpAgent setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getxAuth() {
        return xAuth;
    }

    public DcpAgent setxAuth(String xAuth) {
        this.xAuth = xAuth;
        // Updates the shared header map directly, unlike setConfig, whose values are only read
        // when onAppStart runs.
        HeaderInfo.sHeaderMap.put("X-Auth", xAuth);
        return this;
    }

    public boolean getIsSocketWay() {
        return isSocketWay;
    }

    /**
     * connectToSocket overwrites this with the gateway reply.
     */
    public void setIsSocketWay(boolean isSocketWay) {
        this.isSocketWay = isSocketWay;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Stores values only; headers are built from them when onAppStart runs.
     */
    public DcpAgent setConfig(String key, String channel, String appId, String xAuth) {
        this.appKey = key;
        this.channel = channel;
        this.appId = appId;
        this.xAuth = xAuth;
        return this;
    }

    public Map<String, String> getHeaders() {
        return HeaderInfo.headers();
    }

    public Activity getCurrentActivity() {
        return frontActivity;
    }

    public String getPageSessionId() {
        return pageSessionId;
    }

    public String getAppSessionId() {
        return appSessionId;
    }

    public long getPageStartTime() {
        return pageStartTime;
    }

    public DcpAgent setSocketHost(String socketHost) {
        this.socketHost = socketHost;
        return this;
    }

    public Context getContext() {
        return mContext;
    }

    public void exit() {
        // finish only requests closing; the destroy callbacks run later, after the list is
        // cleared, so their removals find nothing. overridePendingTransition(0, 0) turns off the
        // exit animation.
        for (Activity activity : activityList) {
            if (activity != null) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }

        }
        activityList.clear();
    }

    /**
     * Called on start and on each new app session; the user id is whatever setUserId last stored,
     * which may still be null.
     */
    public void setCookies() {
        CookieUtil.setCookie(COOKIE_TRMALL_DOMAIN, DEVICE_ID, getDeviceId());
        CookieUtil.setCookie(COOKIE_TRMALL_DOMAIN, USER_ID, userId);
        CookieUtil.setCookie(COOKIE_TRMALL_DOMAIN, APP_SESSION_ID, appSessionId);
        CookieUtil.setCookie(COOKIE_TRMALL_DOMAIN, DEVICE_TYPE, "android");
        CookieUtil.setCookie(COOKIE_MOSES_DOMAIN, DEVICE_ID, getDeviceId());
        CookieUtil.setCookie(COOKIE_MOSES_DOMAIN, USER_ID, userId);
        CookieUtil.setCookie(COOKIE_MOSES_DOMAIN, APP_SESSION_ID, appSessionId);
        CookieUtil.setCookie(COOKIE_MOSES_DOMAIN, DEVICE_TYPE, "android");
        CookieUtil.setCookie(COOKIE_DOMAIN, DEVICE_ID, getDeviceId());
        CookieUtil.setCookie(COOKIE_DOMAIN, USER_ID, userId);
        CookieUtil.setCookie(COOKIE_DOMAIN, APP_SESSION_ID, appSessionId);
        CookieUtil.setCookie(COOKIE_DOMAIN, DEVICE_TYPE, "android");
    }

    /**
     * Writes the device id alone on each domain; getDeviceId may load it from UuidUtil on first
     * use.
     */
    private void setDeviceIdCookies() {
        CookieUtil.setCookie(COOKIE_TRMALL_DOMAIN, DEVICE_ID, getDeviceId());
        CookieUtil.setCookie(COOKIE_MOSES_DOMAIN, DEVICE_ID, getDeviceId());
        CookieUtil.setCookie(COOKIE_DOMAIN, DEVICE_ID, getDeviceId());
    }

    /**
     * Writes the current user id alone on each domain, leaving the other cookies as they are.
     */
    private void setUserIdCookies() {
        CookieUtil.setCookie(COOKIE_TRMALL_DOMAIN, USER_ID, userId);
        CookieUtil.setCookie(COOKIE_MOSES_DOMAIN, USER_ID, userId);
        CookieUtil.setCookie(COOKIE_DOMAIN, USER_ID, userId);
    }
}
