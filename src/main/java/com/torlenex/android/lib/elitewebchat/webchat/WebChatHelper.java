/*
 * Wraps the RongIM SDK as one shared helper for a customer-service chat. init sets up the SDK once
 * per process: message types, extension modules and an activity lifecycle listener. Chained
 * setters store the server addresses, target, entry source and tracking limits, which startChat
 * and initChat check before passing them to EliteChatClient. Pages logged with recordTrack collect
 * in an in-memory list. Activity and fragment pauses stamp leave times on it, and getTracks turns
 * it into the JSON sent when a chat starts. The isConnectting flag blocks overlapping logins, and
 * isNewUser logs out the stored session whenever the requested user differs from it.
 */
package com.torlenex.android.lib.elitewebchat.webchat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.torlenex.android.lib.elitewebchat.EliteChatClient;
import com.torlenex.android.lib.elitewebchat.im.ChatExtensionModule;
import com.torlenex.android.lib.elitewebchat.im.EliteReceiveMessageListener;
import com.torlenex.android.lib.elitewebchat.im.EliteUserInfoProvider;
import com.torlenex.android.lib.elitewebchat.location.LocationExtensionModule;
import com.torlenex.android.lib.elitewebchat.message.EliteMessage;
import com.torlenex.android.lib.elitewebchat.message.RobotMessage;
import com.torlenex.android.lib.elitewebchat.message.RobotMessageProvider;
import com.torlenex.android.lib.elitewebchat.core.ChatSession;
import com.torlenex.android.lib.elitewebchat.core.SessionManager;
import com.torlenex.android.lib.elitewebchat.util.GuestIdProvider;
import com.torlenex.android.lib.elitewebchat.util.LogUtil;
import com.torlenex.android.lib.elitewebchat.webchat.recorder.WebChatTrackModel;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.utils.SystemUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.sight.SightExtensionModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All configuration and tracking state are instance fields of the one object returned by
 * getInstance, so a setter called anywhere affects every later startChat or initChat call.
 */
public class WebChatHelper {
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static WebChatHelper webChatHelper = null;
    /**
     * When true, startChat sends the numeric queueId as the queue parameter; when false it sends
     * target instead.
     */
    private boolean                 isMuiltQueueMode                    = false;                     //是否启用多队列模式，默认关闭
    /**
     * Set only by registerTracks; while false, the lifecycle callbacks neither attach fragment
     * listeners nor update leave times.
     */
    private boolean isRegisterTracks = false;
    /**
     * Grows by one entry on every recordTrack call and is trimmed only from the front inside
     * updateTrackLeaveTime, so it can hold more than maxTracksCount entries between pauses.
     */
    private ArrayList<WebChatTrackModel> tracksModelList = new ArrayList<>();
    /**
     * Simple class names; only pages listed here get leave times stamped, and only their pauses
     * trigger trimming.
     */
    private ArrayList<String>            whiteList       = new ArrayList<String>();
    /**
     * Compared with the list size after a leave time is stamped; exceeding it drops the oldest
     * entry.
     */
    private int maxTracksCount = 10;                        //保存用户最大行走记录条数，默认为10
    /**
     * 1 * 24 * 60 = 1440 minutes, compared with the whole minutes elapsed since the oldest entry's
     * enter time.
     */
    private int maxTracksDurationMin = 1 * 24 * 60;         //保存用户最大行走记录时间（分钟），默认为1天
    private String                  serverAddr                          = "";                        //服务器地址
    private String                  ngsAddr                             = "";                        //发送消息地址
    private String                  target                              = "";                        //用于区分应用的target
    private String                  from                                = "APP";                     //统计用户的入口，比如：APP、微信等
    private String                  appSatisfactionServer;                                           //App提交评价的服务器地址
    private WebChatLoginCallback    webChatLoginCallback                = null;                      //用户登录结果回调
    private Application             app;                                                             //保存用户上下文
    private WebChatReceiveMsgListener webChatReceiveMsgListener         = null;                      //新消息回调
    /**
     * Number of started activities not yet stopped; its moves from 0 to 1 and from 1 to 0 switch
     * isAppForeground.
     */
    private int activityCounter ; //该变量用于标识用户的前后台状态
    /**
     * Guards the setup in init so the SDK, modules and lifecycle callbacks are registered only
     * once.
     */
    private boolean isRongIMInit;   //  初始化 融云服务时，表示是否初始化成功

    private boolean isChatForeground = false;   //当前Chat页面是否在前台
    private boolean isAppForeground  = false;   //当前App是否在前台
    /**
     * While true, startChat reports failure through showLoginResult and initChat returns without
     * doing anything; it is raised just before a connect call and cleared through setConnectting.
     */
    private boolean isConnectting    = false;   //是否正在登录聊天服务器

    private WebChatHelper() {

    }

    /**
     * The first null check avoids taking the lock once the instance exists; the second, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static WebChatHelper getInstance() {
        if (webChatHelper == null) {
            synchronized (WebChatHelper.class) {
                if (webChatHelper == null) {
                    webChatHelper = new WebChatHelper();
                }
            }
        }
        return webChatHelper;
    }

    /**
     * 初始化融云SDK
     *
     * @param appKey 融云的appKey，为空时使用默认配置
     */
    public WebChatHelper init(Application app, String appKey){
        // The app is stored before the guard, so a repeated call still replaces the saved
        // Application even though SDK setup is skipped.
        this.app =app;
        // The flag is set only after setup has run in a matching process, so in any other process
        // every call re-checks the process name and does nothing more.
        if(isRongIMInit){
            return this;
        }
        // 只在主进程或 io.rong.push 进程中初始化融云
        if (app.getApplicationInfo().packageName.equals(SystemUtils.getCurProcessName(app.getApplicationContext()))
                || "io.rong.push".equals(SystemUtils.getCurProcessName(app.getApplicationContext()))) {
            // An empty or null appKey falls back to the single-argument init, which per the
            // javadoc uses the default configuration.
            if (TextUtils.isEmpty(appKey)) {
                RongIM.init(app);
            } else {
                RongIM.init(app, appKey);
            }
            // 会话管理初始化
            SessionManager.init(app);
            // Incoming messages go to EliteReceiveMessageListener, which is set before any
            // connection is made here.
            RongIM.setOnReceiveMessageListener(new EliteReceiveMessageListener());
            //注册当前会话中的消息类型
            RongIM.registerMessageType(EliteMessage.class);
            RongIM.registerMessageType(RobotMessage.class);
            RongIM.registerMessageTemplate(new RobotMessageProvider());

            RongIM.setUserInfoProvider(new EliteUserInfoProvider(),true);       //配置消息发送者

            // 移除已注册的全部扩展模块
            List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
            // Every module already present is removed first, so only the modules registered below
            // remain: chat, then sight, then location when the map keys exist.
            if (moduleList != null) {
                for (IExtensionModule module : moduleList) {
                    RongExtensionManager.getInstance().unregisterExtensionModule(module);
                }
            }

            RongExtensionManager.getInstance().registerExtensionModule(new ChatExtensionModule());
            RongExtensionManager.getInstance().registerExtensionModule(new SightExtensionModule());

            try {
                //获取地图service的key
                ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                // metaData is null when the manifest declares no meta-data; Bundle.EMPTY lets
                // getString return null instead of throwing.
                Bundle bundle = appInfo.metaData == null ? Bundle.EMPTY : appInfo.metaData;
                String appIdKey = bundle.getString("com.amap.api.v2.apikey");
                String severKey = bundle.getString("com.amap.api.v2.serverkey");

                // The location module is added only when both manifest keys are present and
                // non-empty; otherwise an error is logged and init continues.
                if (TextUtils.isEmpty(appIdKey) || TextUtils.isEmpty(severKey)) {
                    LogUtil.error("");
                } else {
                    RongExtensionManager.getInstance().registerExtensionModule(new LocationExtensionModule());
                }
            } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails, the location module is skipped but the rest of init
                // still completes and the flag below is still set.
                e.printStackTrace();
                LogUtil.error("");
            }
            //注册对用户APP的生命周期回调
            app.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
            // Set after every step above, so the lifecycle callbacks are registered at most once;
            // an exception thrown earlier leaves it false and a later call retries.
            isRongIMInit = true;
        }

        return this;
    }

    /**
     * Null until init runs; the created-activity callback can also fill it in.
     */
    public Application getApp() {
        return app;
    }

    @Deprecated
    public WebChatHelper registerConnectionStatusListener(final ConnectionStatusListener connectionStatusListener) {
        // Each call installs a new SDK listener in place of the previous one, so only the last
        // wrapped listener receives changes.
        RongIM.setConnectionStatusListener(new io.rong.imlib.RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                // A status value of 0 is reported as connected; any other value reports false, and
                // the status message is passed through either way.
                if(connectionStatus.getValue() == 0){
                    connectionStatusListener.onChanged(true,connectionStatus.getMessage());
                }else{
                    connectionStatusListener.onChanged(false,connectionStatus.getMessage());
                }
            }
        });
        return this;
    }


    /**
     * 注册需要统计的页面，方便统计用户行走轨迹
     *
     * @param activity 需要统计的页面类名
     */
    public WebChatHelper setWhiteList(String... activity) {
        // Appends the names, so repeated calls add to the list and duplicates do no harm to
        // contains; calling it with no arguments adds nothing.
        this.whiteList.addAll(Arrays.asList(activity));
        return this;
    }

    /**
     * 注册用户行为统计，需先调用init()
     */
    public WebChatHelper registerTracks() {
        // Only checks that init has stored an Application; it does not check whether the SDK setup
        // itself ran.
        if (app == null) {
            throw new IllegalArgumentException("抱歉，请先调用init()方法，才可注册用户轨迹统计");
        }
        // Fragment listeners are attached only to activities created after this call; pauses of
        // activities that already exist still update leave times.
        this.isRegisterTracks = true;
        return this;
    }

    /**
     * 设置服务器地址
     *
     * @param serverAddr 服务器地址
     */
    public WebChatHelper setServerAddr(@NonNull String serverAddr) {
        // No check is made here; startChat and initChat throw if this address or ngsAddr is still
        // empty.
        this.serverAddr = serverAddr;
        return this;
    }

    /**
     * 设置发送消息地址
     * @param ngsAddr 发送消息地址
     */
    public WebChatHelper setNgsAddr(@NonNull String ngsAddr) {
        this.ngsAddr = ngsAddr;
        return this;
    }

    /**
     * 全局配置客户的target，用于区分应用
     * @param target 应用标识
     */
    public WebChatHelper setTarget(@NonNull String target) {
        this.target = target;
        return this;
    }

    public String getTarget() {
        return target;
    }

    public String getNgsAddr() {
        return ngsAddr;
    }

    public String getAppSatisfactionServer() {
        return appSatisfactionServer;
    }

    /**
     * App提交评价的服务器地址
     * @param appSatisfactionServer 评价服务器地址
     */
    public WebChatHelper setAppSatisfactionServer(String appSatisfactionServer) {
        this.appSatisfactionServer = appSatisfactionServer;
        return this;
    }

    /**
     * 全局设置from, 统计用户的入口
     * @param from 用户入口
     */
    @Deprecated
    public WebChatHelper setFrom(@NonNull String from){
        // The default is "APP"; setting an empty string makes both startChat and initChat throw.
        this.from = from;
        return this;
    }

    public WebChatHelper setDebug(boolean debug) {
        // Passes the debug switch straight to LogUtil with an empty second argument.
        LogUtil.configure(debug, "");
        return this;
    }

    /**
     * 是否启用多队列模式
     * @param muiltQueueMode 默认为false，若开启，则使用queueId作为队列参数
     */
    public WebChatHelper setMuiltQueueMode(boolean muiltQueueMode) {
        // Read only by startChat, when it picks the queue parameter.
        this.isMuiltQueueMode = muiltQueueMode;
        return this;
    }
    /**
     * 设置全局默认最大轨迹跟踪个数，默认为10个
     * @param maxTracksCount 最大轨迹个数
     */
    public WebChatHelper setMaxTracksCount(@IntRange(from = 1) int maxTracksCount) {
        // The range annotation is a lint hint only; trimming compares size > maxTracksCount, so a
        // value of 10 keeps at most 11 entries after a pause.
        this.maxTracksCount = maxTracksCount;
        return this;
    }

    /**
     * 设置全局默认用户轨迹停留最大时间，单位：分钟，默认为1天
     * @param maxTracksDurationMin 最大停留时间（分钟）
     */
    public WebChatHelper setMaxTracksDurationMin(@IntRange(from = 1) int maxTracksDurationMin) {
        // Measured in whole minutes from integer division, so for example 1440.9 elapsed minutes
        // counts as 1440.
        this.maxTracksDurationMin = maxTracksDurationMin;
        return this;
    }


    /**
     * 为FragmentActivity注册Fragment生命周期回调，在Fragment暂停时更新轨迹离开时间
     *
     * @param activity 新创建的页面
     */
    private void registFragmentLifeCycleCallback(Activity activity) {
        // Only support-library FragmentActivity exposes getSupportFragmentManager; other
        // activities get no fragment pause tracking.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentPaused(FragmentManager fm, Fragment f) {
                    super.onFragmentPaused(fm, f);
                    // The simple name must match both a whitelist entry and the name given to
                    // recordTrack, or the pause is ignored.
                    String className = f.getClass().getSimpleName(); //子fragment需要列入白名单
                    updateTrackLeaveTime(className);
                }
            }, false); //该false 表示不监听子Fragment
        }
    }

    private boolean isWhiteList(String className) {
        // Returns false for an empty list, so nothing is stamped until setWhiteList has been
        // called.
        return whiteList != null && whiteList.size() > 0 && whiteList.contains(className) ? true : false;
    }

    /**
     * Stamps the leave time on the newest entry for className, then trims at most one entry for
     * the count limit and at most one for the age limit.
     */
    private void updateTrackLeaveTime(String className) {
        if (!isWhiteList(className))  //白名单不包含该类名，不进行记录
            return;
        int len = tracksModelList.size();
        int match  = len - 1;
        // An empty list returns before the get(0) at the end of the method.
        if(match < 0 ){
            return;
        }
        // Scans from the newest entry backwards, so a page visited several times has only its
        // latest visit stamped; if no entry matches, trimming still runs.
        for (; match >= 0; match--) {
            if (tracksModelList.get(match).className.equals(className)) { //更新离开时间
                tracksModelList.get(match).leaveTime = System.currentTimeMillis();
                break;
            }
        }
        // Removes a single entry per call; with a limit of 10 and 12 entries, 11 remain.
        if (tracksModelList.size() > maxTracksCount) {
            tracksModelList.remove(0);
        }
        // Only the oldest remaining entry is checked; for example, with the default 1440 minutes,
        // an entry that started 1500 minutes ago is removed.
        if ((System.currentTimeMillis() - tracksModelList.get(0).enterTime) / 1000 / 60 > maxTracksDurationMin) { //构造时间差超过设置时间，抛弃最开始的用户记录

            tracksModelList.remove(0);
        }
    }

    /**
     * 记录用户轨迹
     *
     * @param clazz      当前页面
     * @param currentUrl 当前页面的URL
     * @param referer    来源页面的URL
     * @param keyword    跳转时携带的关键字
     */
    public void recordTrack(@NonNull Fragment clazz, @NonNull String currentUrl, @NonNull String currentUrlDesc, @Nullable String referer, @Nullable String refererDesc, @Nullable String keyword){
        // The fragment and activity overloads both record the simple class name, which is what the
        // pause callbacks later compare.
        recordTrack(clazz.getClass().getSimpleName(), currentUrl, currentUrlDesc, referer, refererDesc, keyword);
    }
    public void recordTrack(@NonNull Activity clazz, @NonNull String currentUrl, @NonNull String currentUrlDesc, @Nullable String referer, @Nullable String refererDesc, @Nullable String keyword) {
        recordTrack(clazz.getClass().getSimpleName(), currentUrl, currentUrlDesc, referer, refererDesc, keyword);
    }

    /**
     * Records the track whatever isRegisterTracks or the whitelist say; those only control
     * leave-time stamping and trimming.
     */
    public void recordTrack(@NonNull String clazzName, @NonNull String currentUrl, @NonNull String currentUrlDesc, @Nullable String referer, @Nullable String refererDesc, @Nullable String keyword) {
        WebChatTrackModel webChatTrackModel = new WebChatTrackModel();
        webChatTrackModel.className = clazzName;
        webChatTrackModel.enterTime = System.currentTimeMillis();
        webChatTrackModel.url = currentUrl;//当前界面的URL
        webChatTrackModel.urlDesc = currentUrlDesc; //当前界面的描述
        webChatTrackModel.referer = referer; //从哪个界面跳转过来的URL
        webChatTrackModel.refererDesc = refererDesc; //从哪个界面跳转过来URL相对应的描述
        webChatTrackModel.keyword = keyword;  //搜索关键字
        // Appended without any trimming; leaveTime keeps the model's default until a pause of the
        // same class name stamps it.
        tracksModelList.add(webChatTrackModel);

    }

    /**
     * 启动聊天
     *
     * @param context 应用的上下文
     */
    public void startChat(Context context) {
        // Compares against the user id that initChat stored in WebChatConfig; with no session at
        // all, isNewUser returns true, so logoutChat runs.
        if (isNewUser(WebChatConfig.getInstance().getUserId())) { //用户发生变化，断开当前连接
            logoutChat();
        }
        // With a logged-in session, opens the private conversation directly using the session's
        // target id and the stored title; no connect is made and no login callback fires.
        if (SessionManager.getInstance().hasSession() && SessionManager.getInstance().isLoggedIn()) { //已经连接成功，直接进入聊天窗口
            RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE,
                    SessionManager.getInstance().getSession().getTargetId(),
                    WebChatConfig.getInstance().getChatTitle());
        } else {
            WebChatConfig webChatConfig = WebChatConfig.getInstance();
            // Otherwise it starts a full login with the stored values; a stored queueId of zero or
            // less makes the overload throw.
            startChat(context, webChatConfig.getUserId(), webChatConfig.getNickName(), webChatConfig.getAvater(), webChatConfig.getQueueId());
        }
    }

    /**
     * 启动聊天
     *
     * @param context 应用上下文
     * @param userId  应用自己的用户id
     * @param nickName 应用自己的用户昵称
     * @param avater   应用自己的用户头像URL
     * @param queueId  队列ID
     */
    public void startChat(Context context, @Nullable String userId, @Nullable String nickName, @Nullable String avater, int queueId) {
        startChat(context, userId, nickName, avater, queueId, null);
    }

    /**
     * 启动聊天
     *
     * @param context   应用上下文
     * @param userId     应用自己的用户id
     * @param nickName   应用自己的用户昵称
     * @param avater     应用自己的用户头像URL
     * @param queueId    队列ID，该队列Id是指您咨询的客服队列ID
     * @param chatTitle  聊天界面的标题
     */
    public void startChat(Context context, @Nullable String userId, @Nullable String nickName, @Nullable String avater, int queueId, @Nullable String chatTitle) {
        startChat(context, userId, nickName, avater, queueId, chatTitle, null);
    }

    /**
     * 启动聊天
     *
     * @param context             应用上下文
     * @param userId              应用自己的用户id
     * @param nickName            应用自己的用户昵称
     * @param avater              应用自己的用户头像URL
     * @param queueId             队列ID
     * @param chatTitle           聊天界面的标题
     * @param webChatLoginCallback 每次登录完成的回调
     */
    public void startChat(Context context, @Nullable String userId, @Nullable String nickName, @Nullable String avater, int queueId, @Nullable String chatTitle, WebChatLoginCallback webChatLoginCallback) {
        // Stored before the busy check, so the failure reported below reaches this call's
        // callback; passing null drops any earlier callback.
        this.webChatLoginCallback = webChatLoginCallback;
        // A login already in progress is answered with an immediate failure and an empty message;
        // nothing is queued.
        if(isConnectting){
            showLoginResult(false,"");
            return;
        }
        if (isNewUser(userId)) { //用户发生变化，断开当前连接
            logoutChat();
        }
        /**
         * 若用户启用多队列模式，使用queueId，
         * 否则使用target作为queueId参数。
         */
        String id = target;
        // For example, with multi-queue mode on and queueId 7 the queue parameter is "7"; with it
        // off, target is sent and queueId is still passed separately.
        if(isMuiltQueueMode){
            id = String.valueOf(queueId);
        }
        // These checks run after the logout above, so a configuration error still leaves the
        // previous session dropped; queueId must be positive even when target is used.
        if (TextUtils.isEmpty(serverAddr) || TextUtils.isEmpty(ngsAddr)) {
            throw new IllegalArgumentException("请确认您是否已经正确配置服务器地址，具体可查看接入文档https://wiki.company.example/pages/viewpage.action?pageId=8414190");
        } else if (queueId <= 0) {
            throw new IllegalArgumentException("");
        } else if (TextUtils.isEmpty(from)) {
            throw new IllegalArgumentException("请设置from，若无特殊情况，使用默认值即可，具体可查看接入文档https://wiki.company.example/pages/viewpage.action?pageId=8414190");
        }
        // Raised only after every check has passed, so an exception above leaves the flag false.
        setConnectting(true);
        // An empty user id or nickname is replaced by the guest id or visitor name; the avatar is
        // passed as given, including null.
        String fixUserId = TextUtils.isEmpty(userId) ? GuestIdProvider.getGuestId() : userId;
        String fixNickName = TextUtils.isEmpty(nickName) ? GuestIdProvider.getVisitorName() : nickName;
        // Saves the title so the no-argument startChat can reuse it when a session already exists.
        WebChatConfig.getInstance().setChatTitle(chatTitle);
        // The token comes from the session manager and is null after logoutChat; the tracks are
        // serialised at this moment, so later visits are not included.
        EliteChatClient.connectAndChat(serverAddr, SessionManager.getInstance().getToken(), fixUserId, fixNickName, avater, id, context, queueId, ngsAddr, from, getTracks());
    }

    /**
     * 获取轨迹
     * @return 轨迹的JSON数组字符串
     */
    private String getTracks(){
        // A tracks string set in WebChatConfig replaces the recorded list entirely.
        if(!TextUtils.isEmpty(WebChatConfig.getInstance().getTracks())){//如果接入方设置的轨迹不为空，则优先使用接入方提交的轨迹
            return WebChatConfig.getInstance().getTracks();
        }
        JSONArray jsonArray = new JSONArray();
        for(WebChatTrackModel trackModel : tracksModelList){
            JSONObject jsonObject = new JSONObject();
            // With org.json, putting a null value removes the key, so a null referer, refererDesc
            // or keyword is left out of that entry.
            try {
                jsonObject.put("url",trackModel.url);
                jsonObject.put("urlDesc",trackModel.urlDesc);
                jsonObject.put("referer",trackModel.referer);
                jsonObject.put("refererDesc",trackModel.refererDesc);
                jsonObject.put("enterTime",trackModel.enterTime);
                jsonObject.put("leaveTime",trackModel.leaveTime);
                jsonObject.put("keyword",trackModel.keyword);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                // An entry whose serialisation fails is left out, and the remaining entries are
                // still added.
                e.printStackTrace();
            }

        }
        // An empty list serialises as "[]".
        return jsonArray.toString();
    }

    /**
     * 此方法只负责初始化并连接聊天服务器。
     * @param userId   应用自己的用户id
     * @param nickName  应用自己的用户昵称
     * @param avater   应用自己的用户头像URL
     */
    public void initChat(@Nullable String userId, @Nullable String nickName, @Nullable String avater) {
        // Uses the current target, so an empty target makes the four-argument overload throw.
        initChat(userId,nickName,avater,this.target);
    }

    /**
     * 初始化并连接聊天服务器
     * @param userId   应用自己的用户id
     * @param nickName  应用自己的用户昵称
     * @param avater   应用自己的用户头像URL
     * @param targetId 应用标识
     */
    public void initChat(@Nullable String userId, @Nullable String nickName, @Nullable String avater, @NonNull String targetId) {

        // Unlike init, only the main process qualifies, and a missing Application counts as not
        // main, so the call returns silently.
        if (!isInMainProcess()) {
            return;
        }
        // A login in progress makes this a silent no-op, with no callback.
        if (isConnectting)
            return;

        if (isNewUser(userId)) { //用户发生变化，断开当前连接
            logoutChat();
        }
        // Skips the reconnect only when the session is logged in and the SDK also reports
        // CONNECTED; either condition alone triggers a new connect.
        if (SessionManager.getInstance().isLoggedIn() &&
                RongIMClient.getInstance().getCurrentConnectionStatus() ==   //已连接成功，无需再次初始化
                        RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            LogUtil.error("您已初始化成功，无需再次初始化");
            // Clears the busy flag even though this call did not raise it.
            setConnectting(false);
            return;
        }
        // Checks are made in this order, and the first failure throws before the busy flag is
        // raised.
        if (TextUtils.isEmpty(serverAddr) || TextUtils.isEmpty(ngsAddr)) {
            throw new IllegalArgumentException("请确认您是否已经正确配置服务器地址，具体可查看接入文档https://wiki.company.example/pages/viewpage.action?pageId=8414190");
        } else if (TextUtils.isEmpty(from)) {
            throw new IllegalArgumentException("请设置from，若无特殊情况，使用默认值即可，具体可查看接入文档https://wiki.company.example/pages/viewpage.action?pageId=8414190");
        } else if (TextUtils.isEmpty(targetId)) {
            throw new IllegalArgumentException("请设置Target，用于唯一标识您的应用");
        }
        setConnectting(true);
        String fixUserId = userId;
        String fixNickName = nickName;
        if (TextUtils.isEmpty(userId)) {
            fixUserId = GuestIdProvider.getGuestId();
        }
        if (TextUtils.isEmpty(fixNickName)) {
            fixNickName = GuestIdProvider.getVisitorName();
        }
        // These stored values are what the no-argument startChat later compares in isNewUser and
        // reuses for its login.
        WebChatConfig.getInstance().setUserId(fixUserId).setNickName(fixNickName).setAvater(avater);
        // Connects without queue, token or tracks; opening a conversation is left to startChat.
        EliteChatClient.connect(serverAddr, fixUserId, fixNickName, avater, targetId);

    }

    private void clearSession() {
        if (SessionManager.getInstance().hasSession()) {
            SessionManager.getInstance().clearSession();
        }
    }

    /**
     * 断开融云服务
     */
    public void logoutChat() {
        clearSession();
        // Clearing the token means the next connectAndChat sends null in its place.
        SessionManager.getInstance().setToken((String)null);
        // The SDK logout runs only while connected, and any exception from it is swallowed, so
        // logoutChat does not throw from this step.
        if (RongIM.getInstance().getCurrentConnectionStatus() ==
                RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
           try {
               RongIM.getInstance().logout();
           }catch (Exception e){
           }
        }
    }

    /**
     * 查询历史消息
     *
     * @param targetId                会话的目标id
     * @param count                   查询条数
     * @param webChatHistoryCallback  查询历史消息的回调
     */
    public void queryHistoryMsg(@NonNull String targetId, @IntRange(from = 1) int count, @NonNull final WebChatHistoryCallback webChatHistoryCallback) {
        // The count is passed through unchanged, and results keep the order the SDK returns.
        RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, targetId, count, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                ArrayList<WebChatMsgModel> webChatHistoryMsgModels = new ArrayList<>();
                if(messages!=null) {
                    for(Message message:messages){
                        MessageContent messageContent = message.getContent();
                        WebChatMsgModel webChatHistoryMsgModel = new WebChatMsgModel();
                        webChatHistoryMsgModel.receivedTime = message.getReceivedTime();
                        webChatHistoryMsgModel.isRead = message.getReceivedStatus().isRead();
                        webChatHistoryMsgModel.targetId = message.getTargetId();
                        webChatHistoryMsgModel.messageId = message.getMessageId();
                        // Text and robot messages both map to "RC:TxtMsg" with their text; image
                        // and file keep a type code with empty content; location, voice and
                        // notification get an empty type; any other type keeps the model defaults
                        // but is still added.
                        if(messageContent instanceof TextMessage){
                            TextMessage textMessage = (TextMessage) messageContent;
                            webChatHistoryMsgModel.content = textMessage.getContent();
                            webChatHistoryMsgModel.msgType = "RC:TxtMsg";
                        }else if(messageContent instanceof RobotMessage){
                            webChatHistoryMsgModel.content = ((RobotMessage) messageContent).getContent();
                            webChatHistoryMsgModel.msgType = "RC:TxtMsg";
                        }else if(messageContent instanceof ImageMessage){
                            webChatHistoryMsgModel.msgType = "RC:ImgMsg";
                            webChatHistoryMsgModel.content = "";
                        }else if(messageContent instanceof FileMessage){
                            webChatHistoryMsgModel.msgType = "RC:FileMsg";
                            webChatHistoryMsgModel.content = "";
                        }else if (messageContent instanceof LocationMessage){
                            webChatHistoryMsgModel.msgType = "";
                            webChatHistoryMsgModel.content = "";
                        }else if (messageContent instanceof VoiceMessage){
                            webChatHistoryMsgModel.msgType = "";
                            webChatHistoryMsgModel.content = "";
                        }else if (messageContent instanceof InformationNotificationMessage){
                           InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) messageContent;
                            webChatHistoryMsgModel.content =  informationNotificationMessage.getMessage();
                            webChatHistoryMsgModel.msgType =  "";
                        }
                        webChatHistoryMsgModels.add(webChatHistoryMsgModel);
                    }
                }
                // Called once, with an empty list when the SDK returned null.
                webChatHistoryCallback.queryHistorySuccess(webChatHistoryMsgModels);
            }
            @Override
            public void onError(RongIMClient.ErrorCode code) {
                // The failure text is the numeric error code, a space, then the SDK message.
                webChatHistoryCallback.queryHistoryFailure(code.getValue() + " " + code.getMessage());
            }
        });
    }

    /**
     * 查询用户未读消息数
     *
     * @param targetId                  会话的目标id
     * @param webChatUnReadCountCallback  查询未读消息数的回调
     */
    public void queryUnReadCount(@NonNull String targetId,  @NonNull final WebChatUnReadCountCallback webChatUnReadCountCallback) {

        RongIM.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                // The SDK's count is passed straight to the caller's callback.
                webChatUnReadCountCallback.queryUnreadMsgCount(integer);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

    }

    public void showLoginResult(boolean isSuccess, String errorMsg) {
        // With no callback stored, the result is dropped.
        if (webChatLoginCallback != null)
            webChatLoginCallback.webchatLoginCallback(isSuccess, errorMsg);
    }
    public WebChatReceiveMsgListener getWebChatReceiveMsgListener() {
        return webChatReceiveMsgListener;
    }
    public WebChatHelper registerReceiveListener(WebChatReceiveMsgListener webChatReceiveMsgListener) {
        // Holds only one listener; a new registration replaces the old one, and null removes it.
        this.webChatReceiveMsgListener = webChatReceiveMsgListener;
        return this;
    }

    /**
     * 判断当前ID是否与上次保存的id不一致 如果不一致则认为是新用户
     *
     * @param userId 当前用户id
     * @return 是否为新用户
     */
    private boolean isNewUser(String userId) {
        // A missing session counts as a new user, so the first login in a run always goes through
        // logoutChat.
        ChatSession session = SessionManager.getInstance().getSession();
        if(session == null){
            return true;
        }
        // For example, session user "u1" with request "u2" returns true and forces a logout; a
        // null request id also returns true when a session exists.
        if (session.getUserId().equals(userId)) {
            return false;
        }else {
            return true;
        }
    }

    public boolean isAppForeground() {
        return isAppForeground;
    }
    public boolean isChatForeground() {
        return isChatForeground;
    }

    public void setChatForeground(boolean chatForeground) {
        // Written only by callers; the helper reads it through isChatForeground.
        isChatForeground = chatForeground;
    }

    public void setConnectting(boolean isConnectting) {
        // The only way the busy flag is cleared apart from the early return in initChat.
        this.isConnectting = isConnectting;
    }

    private boolean isInMainProcess() {
        if(app ==null) return false;
        // Matches only a process named exactly after the package, so the push process returns
        // false.
        if (app.getApplicationInfo().packageName
                .equals(SystemUtils.getCurProcessName(app.getApplicationContext()))){
            return true;
        }else {
            return false;
        }
    }

    /**
     *
     * 该回调在登录结果返回之后调用,失败会返回错误信息,成功时为空
     */
    public interface WebChatLoginCallback {
        /**
         * errorMsg is empty when the busy check in startChat rejects a login.
         */
        public void webchatLoginCallback(boolean isSuccess,String errorMsg);
    }
    /**
     * 该回调在连接状态变化时调用
     */
    public interface ConnectionStatusListener {
        /**
         * isConnected is true only when the SDK status value is 0.
         */
        public void onChanged(boolean isConnected, String errorMsg);
    }

    /**
     * 该回调在收到消息时调用
     */
    public interface WebChatReceiveMsgListener {
        /**
         * Registered with registerReceiveListener and read through getWebChatReceiveMsgListener.
         */
        public void onReceive(WebChatMsgModel webChatMsgModel);
    }

    /**
     * 历史记录查询回调
     */
    public interface WebChatHistoryCallback {
        /**
         * Receives converted models in SDK order, possibly an empty list.
         */
        public void queryHistorySuccess(List<WebChatMsgModel> webChatHistoryMsgModels);
        /**
         * Receives the "code message" string built from the SDK error.
         */
        public void queryHistoryFailure(String msg);
    }

    /**
     * 未读消息数查询回调
     */
    public interface WebChatUnReadCountCallback {
        /**
         * Receives the SDK's unread count for one private conversation.
         */
        public void queryUnreadMsgCount(int count);
    }

    // 应用Activity生命周期监听
    private android.app.Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new android.app.Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            // For example, A starts (0 to 1, foreground), B starts (2), A stops (1, still
            // foreground), B stops (0, background); only activities started after init are
            // counted.
            if (activityCounter == 0) {
                isAppForeground = true;
            }
            activityCounter++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activityCounter == 1) {
                isAppForeground = false;
            }

            activityCounter--;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (app == null) {
                app = activity.getApplication();
            }
            // Fragment listeners are attached only to activities created while tracking is
            // enabled.
            if (!isRegisterTracks)
                return;
            registFragmentLifeCycleCallback(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (!isRegisterTracks)
                return;
            // Uses the same simple class name that recordTrack stores, then stamps and trims
            // through updateTrackLeaveTime.
            String className = activity.getClass().getSimpleName();
            updateTrackLeaveTime(className);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

}
