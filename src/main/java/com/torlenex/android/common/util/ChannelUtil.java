/*
 * Works out the distribution channel. It first checks private preferences keyed by the app's
 * version name, and otherwise uses the name of a marker entry inside the installed APK, caching
 * any non-empty result under that version name. A new version name therefore forces one fresh scan
 * of the APK. ApplicationHolder.init must have run first.
 */
package com.torlenex.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.torlenex.android.common.crash.CrashReporter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {

    public static final String CHANNEL_PREF_NAME = "channel";
    public static final String DEFAULT_CHANNEL = "official";

    public static String getChannel() {
        Context context = ApplicationHolder.getApplication();
        SharedPreferences preferences = getChannelPrefs(context);
        // If the package lookup fails, the preference key falls back to "official".
        String versionName = DEFAULT_CHANNEL;
        try {
            PackageManager packageManager = context.getPackageManager();
            versionName = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            CrashReporter.report(e);
        }
        String channel = preferences.getString(versionName, null);
        if (TextUtils.isEmpty(channel)) {
            channel = readChannelFromApk(context);
        }
        // The "official" fallback from readChannelFromApk is non-empty, so it is cached too and
        // the APK is not rescanned for this version.
        if (!TextUtils.isEmpty(channel)) {
            getChannelPrefs(context).edit().putString(versionName, channel).apply();
        }
        return channel;
    }

    private static SharedPreferences getChannelPrefs(Context context) {
        return context.getSharedPreferences(CHANNEL_PREF_NAME, Context.MODE_PRIVATE);
    }

    private static String readChannelFromApk(Context context) {
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            // Only the entry name matters, not its content. The first entry whose name starts with
            // this prefix wins.
            String channelPath = "META-INF/TrcChannel";
            String channel = "";
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(appInfo.sourceDir);
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String entryName = entry.getName();
                    if (entryName.startsWith(channelPath)) {
                        channel = entryName;
                        break;
                    }
                }
            } catch (IOException e) {
                CrashReporter.report(e);
            } finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        CrashReporter.report(e);
                    }
                }
            }
            // Strips the prefix plus one separator character, so "META-INF/TrcChannel_store" gives
            // "store". When no entry matched, channel is empty, substring throws, and the catch
            // returns "official".
            return channel.substring(channelPath.length() + 1).trim();
        } catch (Throwable t) {
            CrashReporter.report(t);
            return DEFAULT_CHANNEL;
        }
    }

}
