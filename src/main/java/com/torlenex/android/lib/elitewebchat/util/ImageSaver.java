/*
 * Saves a chat image into a synono folder under the public Pictures directory. Remote http(s) URLs
 * go to HttpHelper.downloadImage. Local file: URIs are copied directly, with an optional toast,
 * and then announced to the media scanner so galleries list the new file.
 */
package com.torlenex.android.lib.elitewebchat.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.torlenex.android.lib.elitewebchat.webchat.WebChatHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

/**
 * 图片保存
 */

public class ImageSaver {
    /**
     * 保存图片
     */
    public static void saveImage(String photoUrl) {
        // Any string starting with http, https included, takes the download path, which shows its
        // own toast on success.
        if (photoUrl.startsWith("http")) {
            HttpHelper.downloadImage(photoUrl);
            return;
        }
        saveImageToPictures(photoUrl, true);
    }

    /**
     * 保存至相册
     */
    public static void saveImageToPictures(String fileUrl, boolean showToast) {
        // Remote URLs are ignored here; only saveImage routes them to the downloader.
        if (fileUrl.startsWith("http")) {
            return;
        }
        OutputStream outStream;
        InputStream inStream;
        inStream = null;
        outStream = null;
        // The name comes from the URL's last segment, or from the current millisecond time if none
        // can be derived.
        String name = URLUtil.guessFileName(fileUrl, null, null);
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        try {
            // new File(URI) only accepts absolute file: URIs. Anything else throws and is
            // reported below, so nothing is saved.
            URI uri = new URI (fileUrl);
            File file = new File(uri);
            inStream = new FileInputStream(file);
            File dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    + File.separator + "synono");
            dest.mkdirs();
            File out = new File(dest + File.separator + name);
            // FileOutputStream truncates an existing file of the same name.
            outStream = new FileOutputStream(out);

            byte[] bytes = new byte[1024];
            int read = 0;
            // Copying stops at the first read that returns 0 or -1.
            while ((read = inStream.read(bytes)) > 0) {
                outStream.write(bytes, 0, read);
            }
            if (showToast) {
                // 提示用户
                Toast.makeText(WebChatHelper.getInstance().getApp(),
                        "保存成功，已保存至" + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "synono", Toast.LENGTH_SHORT).show();
            }
            // 在相册里显示（不然重启后才会显示）
            Uri photoLocalUrl = Uri.fromFile(out);
            Intent broadcastIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoLocalUrl);
            WebChatHelper.getInstance().getApp().sendBroadcast(broadcastIntent);
        } catch (Exception e) {
            // 保存失败时提示用户
            e.printStackTrace();
            // The failure toast appears only when the caller asked for toasts; the stack trace is
            // printed either way.
            if (showToast) {
                Toast.makeText(WebChatHelper.getInstance().getApp(), "保存失败", Toast.LENGTH_SHORT).show();
            }
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
