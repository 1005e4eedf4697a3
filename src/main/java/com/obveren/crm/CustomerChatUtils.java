package com.obveren.crm;

import android.app.Application;

import com.obveren.base.account.UserConfig;
import com.obveren.crm.config.CrmConfig;
import com.torlenex.amdroid.tools.CollectionUtils;
import com.torlenex.android.common.util.Logger;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatBinder;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatConstants;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatHelper;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatMsgModel;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服聊天相关工具
 */
public class CustomerChatUtils {

    private static boolean notificationEnabled = true;

    /**
     * 初始化客服聊天 SDK
     *
     * @param application Application 实例
     */
    public static void initWebChat(Application application) {
        WebChatHelper.getInstance()
                .setServerAddr(CrmConfig.getWebChatUrl())
                .setNgsAddr(CrmConfig.getNgsUrl())
                .setTarget(CrmConfig.SERVICE_TYPE_CRM)
                .setMuiltQueueMode(true)
                .setDebug(false)
                .init(application, CrmConfig.getChatAppKey());

        //绑定WebChatSDK自定义点
        WebChatBinder.bindCustomPoint(WebChatConstants.NOTIFICATION_POINT, ChatNotificationCustom.class);

        //注册连接状态变化监听
        WebChatHelper.getInstance().registerConnectionStatusListener(new WebChatHelper.ConnectionStatusListener() {
            @Override
            public void onChanged(boolean onLine, String message) {
                Logger.e("", onLine + " " + message);
            }
        });
        //WebChatSDK member初始化
        WebChatHelper.getInstance().initChat(getTargetId(), getUserName(), getUserPhone());
    }

    public static void logout() {
        WebChatHelper.getInstance().logoutChat();
    }

    /**
     * 加载最近的消息，每个会话只取最新一条
     */
    public static void loadRecentMessages(final MessagesCallback callback) {
        loadMessages(1, callback);
    }

    public static Observable<List<WebChatMsgModel>> queryHistory(final int count, final String targetId) {
        return Observable.create(new ObservableOnSubscribe<List<WebChatMsgModel>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<WebChatMsgModel>> emitter) throws Exception {
                WebChatHelper.getInstance().queryHistoryMsg(targetId, count, new WebChatHelper.WebChatHistoryCallback() {
                    @Override
                    public void queryHistorySuccess(List<WebChatMsgModel> list) {
                        emitter.onNext(list);
                    }

                    @Override
                    public void queryHistoryFailure(String errorMsg) {
                        emitter.onNext(new ArrayList<WebChatMsgModel>());
                    }
                });
            }
        });
    }

    public static void loadMessages(final int count, final MessagesCallback callback) {
        Observable.zip(queryHistory(count, CrmConfig.MSG_TYPE_3101_STR), queryHistory(count, CrmConfig.MSG_TYPE_3201), queryHistory(count, CrmConfig.MSG_TYPE_3301),
                new Function3<List<WebChatMsgModel>, List<WebChatMsgModel>, List<WebChatMsgModel>, List<WebChatMsgModel>>() {
            @Override
            public List<WebChatMsgModel> apply(List<WebChatMsgModel> messages1, List<WebChatMsgModel> messages2, List<WebChatMsgModel> messages3) throws Exception {
                List<WebChatMsgModel> messages = new ArrayList<>();
                messages.addAll(messages1);
                messages.addAll(messages2);
                messages.addAll(messages3);
                return messages;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<List<WebChatMsgModel>>() {
            @Override
            public void accept(List<WebChatMsgModel> messages) throws Exception {
                callback.onMessages(messages);
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                callback.onMessages(new ArrayList<WebChatMsgModel>());
            }

        });
    }

    public static void loadTotalUnreadCount(final UnreadCountCallback callback) {
        Observable.zip(queryUnreadCount(CrmConfig.MSG_TYPE_3101_STR), queryUnreadCount(CrmConfig.MSG_TYPE_3201), queryUnreadCount(CrmConfig.MSG_TYPE_3301), new Function3<Integer, Integer, Integer, Integer>() {
            @Override
            public Integer apply(Integer count1, Integer count2, Integer count3) throws Exception {
                int count = 0;
                if (count1 > 0) {
                    count += count1;
                }
                if (count2 > 0) {
                    count += count2;
                }
                if (count3 > 0) {
                    count += count3;
                }
                return count;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                callback.onUnreadCount(integer);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                callback.onUnreadCount(0);
            }
        });
    }

    public static Observable<Integer> queryUnreadCount(final String targetId) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                WebChatHelper.getInstance().queryUnReadCount(targetId, new WebChatHelper.WebChatUnReadCountCallback() {
                    @Override
                    public void queryUnreadMsgCount(int count) {
                        emitter.onNext(count);
                    }
                });
            }
        });
    }

    public static String maskPhone(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());
    }

    public static String getTargetId() {
        if (CollectionUtils.isNotEmpty(UserConfig.getLoginAcctName())) {
            return UserConfig.getLoginAcctName();
        } else {
            return CrmConfig.DEVICE_TOKEN;
        }
    }

    public static String getUserName() {
        if (CollectionUtils.isNotEmpty(UserConfig.getUserName())) {
            return UserConfig.getUserName();
        } else if (CollectionUtils.isNotEmpty(UserConfig.getLoginAcctName())) {
            return maskPhone(UserConfig.getLoginAcctName());
        }
        return "";
    }

    public static String getUserPhone() {
        if (CollectionUtils.isNotEmpty(UserConfig.getUserAvatar())) {
            return UserConfig.getUserAvatar();
        }
        return "";
    }

    public static boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public static void setNotificationEnabled(boolean notificationEnabled) {
        CustomerChatUtils.notificationEnabled = notificationEnabled;
    }

    public interface MessagesCallback {
        void onMessages(List<WebChatMsgModel> messages);
    }

    public interface UnreadCountCallback {
        void onUnreadCount(int count);
    }
}
