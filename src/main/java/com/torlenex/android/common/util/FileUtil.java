package com.torlenex.android.common.util;

import android.os.Handler;
import android.os.Looper;

import com.torlenex.android.rn.FileDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Files in the app's cache dir, and downloads into files.
 */
public class FileUtil {

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The file of this name in the cache dir; it may not exist yet.
     */
    public static File getFile(String name) {
        return new File(ApplicationHolder.getApplication().getCacheDir(), name);
    }

    /**
     * The file of this name in the cache dir, created empty if it doesn't exist; null when it
     * can't be created.
     */
    public static File createFile(String name) {
        File file = getFile(name);
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
            return file;
        } catch (IOException e) {
            Logger.e(e);
            return null;
        }
    }

    /**
     * Deletes the file, or the folder with all it holds.
     */
    public static void deleteFiles(File file) {
        FileDownloader.deleteRecursively(file);
    }

    /**
     * Downloads the URL into the target, replacing what it held, and calls back on the main
     * thread. A response other than 2xx or a failed write is a failure, and leaves the target as
     * it was.
     */
    public static void download(String url, final File target, final DownloadCallback callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            mainHandler.post(callback::onFailure);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(callback::onFailure);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean saved = false;
                File temp = new File(target.getPath() + ".tmp");
                try (Response body = response) {
                    if (response.isSuccessful()) {
                        target.getParentFile().mkdirs();
                        try (InputStream in = body.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                            byte[] buffer = new byte[8192];
                            int count;
                            while ((count = in.read(buffer)) != -1) {
                                out.write(buffer, 0, count);
                            }
                        }
                        target.delete();
                        saved = temp.renameTo(target);
                    }
                } catch (IOException e) {
                    Logger.e(e);
                }
                temp.delete();
                mainHandler.post(saved ? callback::onSuccess : callback::onFailure);
            }
        });
    }

    public interface DownloadCallback {
        void onSuccess();

        void onFailure();
    }
}
