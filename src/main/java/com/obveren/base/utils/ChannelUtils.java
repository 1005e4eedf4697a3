/*
 * Works out the app's distribution channel name and caches it in a private preferences file keyed
 * by the app's version name. In test mode getChannel returns the fixed default. Otherwise it reads
 * the cache, and on a miss it scans the installed APK for a META-INF entry whose name starts with
 * a fixed marker. A value that is found is written back, so later calls for the same version skip
 * the APK scan, while a new version name forces a fresh read.
 */
package com.obveren.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obveren.base.account.AppConfig;
import com.torlenex.android.common.crash.CrashReporter;
import com.torlenex.android.common.util.ApplicationHolder;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {

    public static final String DEFAULT_CHANNEL = "official";

    public static final String CHANNEL_PREFS = "channel";

    public static String getChannel() {
        Context context = ApplicationHolder.getApplication();
        if (AppConfig.isTestMode()) {
            return DEFAULT_CHANNEL;
        }
        SharedPreferences prefs = getChannelPrefs(context);
        // If the package lookup fails, the version name stays the default constant, and the cache
        // entry is then kept under that key.
        String versionName = DEFAULT_CHANNEL;
        try {
            // 获取包信息
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    16384);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            CrashReporter.report(e);
        }
        // Keying by version name means a build with a different version name ignores a channel
        // cached by the previous build.
        String channel = prefs.getString(versionName, null);
        if (TextUtils.isEmpty(channel)) {
            channel = readChannelFromApk(context);
        }
        // A cached value and a freshly read value are both written back here; an empty result
        // skips the write and is returned as is.
        if (!TextUtils.isEmpty(channel)) {
            getChannelPrefs(context).edit().putString(versionName, channel).apply();
            return channel;
        }
        return channel;
    }


    private static SharedPreferences getChannelPrefs(Context context) {
        return context.getSharedPreferences(CHANNEL_PREFS, Context.MODE_PRIVATE);
    }


    /**
     * 通过读取APK中以 META-INF/TrcChannel 开头的文件名获取渠道号，读取失败时返回默认的渠道
     */
    private static String readChannelFromApk(Context context) {
        try {
            // 从apk包中获取
            ApplicationInfo appinfo = context.getApplicationInfo();
            String sourceDir = appinfo.sourceDir;
            File apkFile = new File(sourceDir);
            // Example: an entry named META-INF/TrcChannel_store1 yields store1, because the
            // substring skips the marker plus one separator character and then trims the rest.
            String key = "META-INF/TrcChannel";
            String channel = "";
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(apkFile);
                Enumeration<?> enumeration = zipFile.entries();
                while (enumeration.hasMoreElements()) {
                    ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
                    String entryName = zipEntry.getName();
                    // The first matching entry in the zip's order wins; later matches are ignored.
                    if (entryName.startsWith(key)) {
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
            // When no entry matched, channel is still empty, so this substring throws and the
            // outer catch leads to the prefixed fallback below; the same happens when the APK
            // can't be opened.
            return channel.substring(key.length() + 1).trim();
        } catch (Throwable e2) {
            CrashReporter.report(e2);
        }
        return "taihe_" + DEFAULT_CHANNEL;
    }
}
