package com.torlenex.android.common.login;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells every listener when the user logs in or out.
 */
public class LoginStateNotifier {

    private static final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Runs the listeners in the order they were added, on the calling thread, with no data.
     */
    public static void notifyLoginState(boolean loggedIn) {
        for (Listener listener : listeners) {
            listener.onLoginStateChanged(loggedIn, null);
        }
    }

    public interface Listener {
        void onLoginStateChanged(boolean loggedIn, Object data);
    }
}
