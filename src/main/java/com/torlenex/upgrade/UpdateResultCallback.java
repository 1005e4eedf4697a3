package com.torlenex.upgrade;

public interface UpdateResultCallback {
    /**
     * @param success false when the server could not be asked; info is null then
     */
    void onResult(boolean success, UpgradeInfo info);
}
