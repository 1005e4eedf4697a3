/*
 * Downloads a URL to a file in two ways. download runs an OkHttp call asynchronously, streams the
 * body to destDir/fileName and reports through DownloadCallback. downloadWithRetrofit runs
 * FileDownloadApi through RxJava and writes the file with DownloadObserver.saveBody on a worker
 * thread. It then delivers the File or the error to the observer on the main thread. The singleton
 * keeps one OkHttpClient for every download call, while the Retrofit path builds its own client
 * each time.
 */
package com.torlenex.mall.utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 文件下载工具
 *
 */
public class FileDownloader {

    private static FileDownloader instance;
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    /**
     * 下载文件
     *  @param fileUrl 文件url
     * @param destDir 存储目标目录
     * @param callback 下载回调接口
     */
    public void download(final String fileUrl, final String destDir, final String fileName, final DownloadCallback callback) {
        Request request = new Request.Builder().url(fileUrl).build();
        // enqueue returns at once. Both callbacks, and so every DownloadCallback method, run on an
        // OkHttp background thread rather than the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection-level failures, such as no network, arrive here; HTTP error statuses
                // arrive in onResponse instead.
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] buf = new byte[2048];
                int len = 0;
                // The directory is created before the status check, so a failed request can still
                // leave it behind.
                File dirs = new File(destDir);
                if(!dirs.exists()) {
                    dirs.mkdirs();
                }
                File file = new File(dirs, fileName);
                InputStream is = null;
                FileOutputStream fos = null;

                try {
                    is = response.body().byteStream();
                    // A non-2xx status becomes an IOException, which the catch block reports
                    // through onError. The file is opened only after this check, so an error
                    // response creates no file.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final long contentLength = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long total = 0;

                    // onProgress fires once per 2048-byte chunk, so a large file repeats the same
                    // percentage many times.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        total += len;
                        // Float math stops long division from truncating to 0 before the multiply.
                        // For example, 1024 of 4096 bytes gives 25. With no length header,
                        // contentLength is -1 and no progress is reported.
                        if (contentLength >= 0) {
                            int progress = (int) (1.0f * total / contentLength * 100);
                            callback.onProgress(progress);
                        }
                    }
                    fos.flush();
                    // onSuccess is called inside the try, so an exception thrown by the callback
                    // itself is caught and also reported through onError.
                    callback.onSuccess(file);

                } catch (Exception e) {
                    callback.onError(e);
                } finally {
                    // Close failures are ignored, so they cannot cause a second callback.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * 下载状态回调接口
     */
    public interface DownloadCallback {
        /**
         * 下载进度更新
         * @param progress 进度[0-100]
         */
        void onProgress(int progress);

        /**
         * 下载成功
         * @param file 存储的文件
         */
        void onSuccess(File file);

        /**
         * 下载出错
         * @param e 失败的异常
         */
        void onError(Exception e);
    }


    public static void downloadWithRetrofit(final @io.reactivex.annotations.NonNull String fileUrl, final String dir,
            final String fileName, final DownloadObserver<File> observer) {

        // A fresh Retrofit and OkHttpClient are built on every call, and the base URL matters only
        // for relative URLs because @Url lets an absolute fileUrl replace it. The request runs on
        // a computation thread. The later observeOn(newThread) decides where map runs, so saveBody
        // and the observer's onProgress run there. The final observeOn delivers onResult or onFail
        // on the main thread.
        new Retrofit.Builder().client(new OkHttpClient())
                .baseUrl("http://files.example")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(FileDownloadApi.class).downLoadFile(fileUrl)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.schedulers.Schedulers.newThread())
                .map(new Function<ResponseBody, File>() {
                    @Override
                    public File apply(@io.reactivex.annotations.NonNull ResponseBody responseBody) throws Exception {
                        // An IOException from saveBody becomes an onError signal, which reaches
                        // onFail on the main thread.
                        return observer.saveBody(responseBody, dir, fileName);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(observer);
    }


}
