package com.torlenex.upgrade;

/**
 * Asks the server for the newest version; the app supplies it.
 */
public interface UpdateInfoFetcher {
    void fetch(UpdateResultCallback callback);
}
