// Stand-in for Umeng push's PushAgent. The served com.umeng.umsdk:push has these members, but its classes fail
// the JVM's verifier and its registration needs the vendor's native channel library and servers. Push is a device
// service: here the device issues this install's token (kept in its preferences) while a network is up, and fails
// without one; aliases are bound to a registered token. Answers come on the main thread through the callbacks.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public class PushAgent {
    private static final String TOKEN = "device_token";
    private static PushAgent instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("deprecation")
    public void register(final IUmengRegisterCallback callback) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            mainHandler.post(() -> callback.onFailure("-1", "network unavailable"));
            return;
        }
        String token = prefs().getString(TOKEN, null);
        if (token == null) {
            token = (UUID.randomUUID().toString() + UUID.randomUUID()).replace("-", "").substring(0, 44);
            prefs().edit().putString(TOKEN, token).apply();
        }
        final String deviceToken = token;
        mainHandler.post(() -> callback.onSuccess(deviceToken));
    }

    public void setAlias(String alias, String type, final UTrack.ICallBack callback) {
        final boolean ok = prefs().contains(TOKEN) && !TextUtils.isEmpty(alias) && !TextUtils.isEmpty(type);
        if (ok) {
            prefs().edit().putString("alias:" + type, alias).apply();
        }
        mainHandler.post(() -> callback.onMessage(ok, ok ? "alias set" : "not registered or empty alias"));
    }

    public void deleteAlias(String alias, String type, final UTrack.ICallBack callback) {
        final boolean ok = alias != null && alias.equals(prefs().getString("alias:" + type, null));
        if (ok) {
            prefs().edit().remove("alias:" + type).apply();
        }
        mainHandler.post(() -> callback.onMessage(ok, ok ? "alias deleted" : "alias not set"));
    }

    /** Counts the app start for the push service: no service to count it here. */
    public void onAppStart() {
    }

    /** The device's push service hands received messages to this handler. */
    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    /** The device's push service hands notification clicks to this handler. */
    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /** How the service shows notifications (how many at once, sound, lights, vibration): nothing to set here. */
    public void setDisplayNotificationNumber(int number) {
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void setNotificationPlayLights(int mode) {
    }

    public void setNotificationPlayVibrate(int mode) {
    }
}
