/*
 * Base RxJava observer for file downloads that forwards onNext to onResult and onError to onFail,
 * and ignores onComplete. saveBody streams a response body into dir/fileSource and calls
 * onProgress after each chunk. FileDownloader calls it inside map, so the write runs on a worker
 * thread while results reach the observer on the main thread.
 */
package com.torlenex.mall.utils;

import io.reactivex.observers.DefaultObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public abstract class DownloadObserver<T> extends DefaultObserver<T> {
    @Override public void onNext(T t) {
        onResult(t);
    }
    @Override public void onError(Throwable e) { onFail(e); }
    @Override public void onComplete() { }

    /**
     * Creates dir and any missing parents, and overwrites any existing file of that name. Read or
     * write failures propagate as IOException, and both streams are closed either way.
     */
    public File saveBody(ResponseBody responseBody, String dir, String fileSource)
            throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;

        try {
            is = responseBody.byteStream();
            final long contentLength = responseBody.contentLength();
            long total = 0;

            File dirs = new File(dir);
            if(!dirs.exists()) {
                dirs.mkdirs();
            }

            File file = new File(dirs, fileSource);
            fos = new FileOutputStream(file);
            // Reads in 2048-byte chunks; onProgress runs on whatever thread calls saveBody, once
            // per chunk.
            while ((len = is.read(buf)) != -1) {
                total += len;
                fos.write(buf, 0, len);
                // Long arithmetic with the multiply done first: 1500 of 6000 bytes gives 25. A
                // contentLength of 0 throws ArithmeticException. A contentLength of -1 (unknown)
                // reports no progress.
                if (contentLength >= 0) {
                    int progress = (int) (100 * total / contentLength);
                    onProgress(progress, contentLength);
                }
            }
            fos.flush();

            return file;
        } finally {
            // Close failures are only printed, so they never replace the returned file or an
            // exception from the try block.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public abstract void onResult(T t);
    public abstract void onFail(Throwable e);
    public abstract void onProgress(int progress, long totalSize);
}
