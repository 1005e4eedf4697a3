/*
 * Plain record of one page visit: the view class, the URL and its description, the enter and leave
 * times, and the referer and search details.
 */
package com.torlenex.android.lib.elitewebchat.webchat.recorder;

public class WebChatTrackModel {
    /**
     * path view name
     */
    public String className;
    /**
     * url
     */
    public String url;
    /**
     * url desc
     */
    public String urlDesc;
    /**
     * enter time
     */
    public long enterTime;
    /**
     * leave time
     */
    public long leaveTime;

    public String referer;

    public String refererDesc;

    public String keyword;
    public String searchEngine;

    /**
     * Prints only the class name, URL, description and the two times; referer, keyword and search
     * engine are not included in the text.
     */
    @Override
    public String toString() {
        return "WebChatTrackModel{" +
                "className='" + className + '\'' +
                ", url='" + url + '\'' +
                ", urlDesc='" + urlDesc + '\'' +
                ", enterTime=" + enterTime +
                ", leaveTime=" + leaveTime +
                '}';
    }
}
