/*
 * Downloads a URL to a file on a background thread and reports the outcome on the main thread,
 * plus helpers that delete a directory tree and extract a zip archive. download writes into a
 * sibling .tmp file and renames it to the target only after the whole body has been read, so the
 * target exists only once complete. A target that already exists counts as success without any
 * request. Downloads to the same path run one at a time through a lock on the interned path
 * string. Progress goes only to callbacks implementing ProgressCallback, and only when the server
 * sends a parseable length.
 */
package com.torlenex.android.rn;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileDownloader {
    /**
     * Same as the header-taking overload, with no extra request headers.
     */
    public static void download(String url, File target, DownloadCallback callback) {
        download(url, null, target, callback);
    }

    public static void download(String url, Map<String, String> headers, File target, DownloadCallback callback) {
        // Each call starts its own thread, while the callbacks are posted to the main looper
        // rather than run on this worker thread.
        new Thread(new Runnable() {
            //主线程Handler
            private Handler handler = new Handler(Looper.getMainLooper());
            DownloadCallback mCallback = callback;

            @Override
            public void run() {
                // Locking the interned path string makes concurrent downloads to the same target
                // run one at a time; a later one then finds the file present and reports success
                // at once.
                synchronized (target.getPath().intern()) {
                    if (target.exists()) {
                        postSuccess();
                        return;
                    }

                    // The body goes to the target name plus .tmp in the same directory, so a
                    // partial download never appears under the target name.
                    File tempFile = new File(target.getParentFile(), target.getName() + ".tmp");

                    HttpURLConnection connection = null;
                    FileOutputStream outputStream = null;
                    try {
                        // Leftover temp data from an earlier interrupted run is discarded so the
                        // write below starts from an empty file.
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }

                        connection = (HttpURLConnection) new URL(url).openConnection();
                        if (headers != null && !headers.isEmpty()) {
                            for (Map.Entry<String, String> header : headers.entrySet()) {
                                connection.setRequestProperty(header.getKey(), header.getValue());
                            }
                        }
                        connection.connect();

                        final int responseCode = connection.getResponseCode();
                        //处理重定向
                        if (responseCode > 300 && responseCode < 400) {
                            // A 301–399 response with a Location header is followed by a fresh
                            // call to download, which starts a new thread; that thread blocks on
                            // the same path lock until this one returns. Without a Location header
                            // the response falls through to the failure branch.
                            String location = connection.getHeaderField("Location");
                            if (location != null) {
                                download(location, headers, target, mCallback);
                                return;
                            }
                        }

                        boolean success = false;
                        // Only 2xx codes are read as the file body; any other code reports
                        // failure.
                        if (responseCode >= 200 && responseCode < 300) {
                            outputStream = new FileOutputStream(tempFile, false);

                            InputStream inputStream = connection.getInputStream();

                            // 20,480-byte read buffer.
                            byte[] buff = new byte[10 * 1024 * 2];
                            ProgressCallback progressCallback;
                            if (mCallback instanceof ProgressCallback) {
                                progressCallback = (ProgressCallback) this.mCallback;
                            } else progressCallback = null;
                            int len;
                            long total = 0;
                            // -1 when the header is missing or not a number, which turns progress
                            // reporting off for this download.
                            long contentLength = parseContentLength(connection.getHeaderField("content-length"));

                            while ((len = inputStream.read(buff)) != -1) {
                                outputStream.write(buff, 0, len);
                                total += len;

                                if (progressCallback != null && contentLength > 0) {
                                    //主线程回调
                                    handler.removeCallbacks(null);
                                    // Progress is a whole percentage of the header's length: 5,000
                                    // of 20,000 bytes gives 5000*100/20000 = 25. One progress
                                    // message is posted per buffer read.
                                    postProgress(progressCallback, contentLength, (int) (total * 100 / contentLength));
                                }
                            }
                            outputStream.flush();
                            success = true;
                        } else {
                            //主线程回调
                            postFailure();
                        }

                        // The stream is closed before the rename so all bytes are on disk when the
                        // temp file takes the target name.
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }

                        if (success) {
                            // If the rename fails the temp file is removed and failure is
                            // reported, leaving no target file behind.
                            if (tempFile.renameTo(target)) {
                                //主线程回调
                                postSuccess();
                            } else {
                                tempFile.delete();
                                //主线程回调
                                postFailure();
                            }
                        }
                    } catch (Throwable e) {
                        //主线程回调
                        postFailure();
                    } finally {
                        // Closing and disconnecting here covers the path where an exception
                        // skipped the cleanup above.
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            }

            // The percentage arrives as length and the byte total as contentLength; both are
            // captured and handed to onProgress on the main thread, where any exception from the
            // callback is printed and dropped.
            private void postProgress(ProgressCallback mCallback, long contentLength, int length) {
                final ProgressCallback[] callback = new ProgressCallback[]{mCallback};
                handler.post(() -> {
                    try {
                        //进度为总大小的百分比
                        callback[0].onProgress(length, contentLength);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            //主线程回调
            private void postSuccess() {
                // Exceptions thrown by the callback are printed and swallowed so they don't
                // propagate into the main thread's message loop.
                handler.post(() -> {
                    try {
                        mCallback.onSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            //主线程回调
            private void postFailure() {
                handler.post(() -> {
                    try {
                        mCallback.onFailure();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        }).start();
    }

    /**
     * Returns -1 for a null or non-numeric header; the download loop treats anything not above
     * zero as an unknown length.
     */
    private static long parseContentLength(String contentLength) {
        try {
            return Long.parseLong(contentLength);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Implementations are invoked on the main thread.
     */
    public interface DownloadCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * onProgress receives the percentage of the header's byte count read so far, followed by that
     * byte count.
     */
    public interface ProgressCallback extends DownloadCallback {
        void onProgress(int progress, long contentLength);
    }

    /**
     * Deletes a file or a directory tree depth-first, since a directory can only be removed once
     * empty. Returns true when the path is already absent and false at the first child that can't
     * be deleted. Any exception, including one from a null listFiles result, also gives false.
     */
    public static boolean deleteRecursively(File path) {
        try {
            if (!path.exists()) {
                return true;
            }
            if (path.isFile()) {
                return path.delete();
            }

            File[] files = path.listFiles();
            for (File file : files) {
                if (!deleteRecursively(file)) {
                    return false;
                }
            }
            return path.delete();
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Extracts every file entry of the archive under targetPath, creating parent directories from
     * each entry's path because directory entries are skipped. Returns false without touching
     * targetPath if the archive is missing. On any other failure the whole targetPath tree is
     * deleted, including content that was there before.
     */
    public static boolean unzip(File zipFilePath, File targetPath) {
        try {
            if (!zipFilePath.exists()) {
                return false;
            }

            ZipFile zipFile = new ZipFile(zipFilePath);
            try {
                Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
                while (zipEntries.hasMoreElements()) {
                    ZipEntry entry = zipEntries.nextElement();
                    if (entry.isDirectory()) {
                        continue;
                    }
                    InputStream zipInputStream = zipFile.getInputStream(entry);

                    // Entry names may contain .. segments; the check below compares canonical
                    // paths, so an entry ../x under /data/t resolves to /data/x and aborts the
                    // extraction.
                    File dataFile = new File(targetPath + "/" + entry.getName());
                    //拒绝解压到目标目录之外的条目
                    if (!dataFile.getCanonicalPath().startsWith(targetPath.getCanonicalPath() + File.separator)) {
                        throw new IOException("Illegal zip entry: " + entry.getName());
                    }
                    File parentFile = dataFile.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    // An existing file at the same path is overwritten.
                    FileOutputStream outputStream = new FileOutputStream(dataFile);

                    byte[] buffer = new byte[8192];
                    int count;
                    try {
                        while ((count = zipInputStream.read(buffer, 0, buffer.length)) != -1)
                            outputStream.write(buffer, 0, count);
                    } finally {
                        outputStream.close();
                        zipInputStream.close();
                    }
                }
                return true;
            } finally {
                // The archive is closed on both the success and failure paths.
                zipFile.close();
            }
        } catch (Throwable throwable) {
            deleteRecursively(targetPath);
            throwable.printStackTrace();
        }
        return false;
    }
}
