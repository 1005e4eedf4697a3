package com.torlenex.upgrade;

/**
 * The server's answer to the upgrade check.
 */
public class UpgradeInfo {
    public String title;
    public String content;
    /** Where the new version is had; opened in the browser. */
    public String url;
    public String version;
    /** 1 asks to upgrade, 2 insists (the dialog can't be dismissed), anything else asks nothing. */
    public int updateType;
}
