/*
 * Bitmap helpers: reading a remote image's dimensions, blurring, saving as JPEG, downsampling on
 * decode, formatting a file size, and loading through Glide. getImageSize and loadBitmapOn are
 * asynchronous. The first runs a plain thread and passes its result to the main looper through a
 * Handler; the second runs on RxJava's computation scheduler and delivers on a chosen scheduler.
 * Both return results only through the SizeCallback and ImageCallback interfaces. The other
 * methods are synchronous and send IO errors to the crash reporter instead of throwing.
 */
package com.obveren.base.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;

import com.obveren.core.utils.SafeRunnable;
import com.obveren.core.utils.glide.GlideHelper;
import com.torlenex.android.common.crash.CrashReporter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ImageUtils {

    /**
     * 获取网络图片大小
     * @param url   图片地址
     * @param callback  回调
     */
    public static void getImageSize(final String url, final SizeCallback callback) {
        // The worker thread writes both sizes before sending its message, and the handler reads
        // them only when that message arrives, so the array is complete by then.
        final int[] sizes = new int[2];
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 0 means the bounds were read and 1 means an exception occurred; both
                // callbacks run on the main thread.
                if (msg.what == 0) {
                    callback.onSizeReady(sizes[0], sizes[1]);
                } else {
                    callback.onFailure();
                }
            }
        };
        new Thread(new SafeRunnable() {
            @Override
            public void execute() {
                InputStream is = null;
                try {
                    URL imageUrl = new URL(url);
                    URLConnection conn = imageUrl.openConnection();
                    conn.connect();
                    is = conn.getInputStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Only the header is decoded, so no pixel memory is allocated; data that can't
                    // be decoded still reaches onSizeReady with whatever sizes the decoder left in
                    // the options.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(is, new Rect(0, 0, 0, 0), options);
                    // 从options中将图片的真实大小读取出来
                    sizes[0] = options.outWidth;
                    sizes[1] = options.outHeight;
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    handler.sendEmptyMessage(1);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }).start();
    }

    @TargetApi(17)
    public static Bitmap blurBitmap(Bitmap bitmap, Activity activity) {
        // The output bitmap has the input's size and is ARGB_8888 whatever the input's config.
        Bitmap blurredBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript renderScript = RenderScript.create(activity);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation blurInput = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation blurOutput = Allocation.createFromBitmap(renderScript, blurredBitmap);

        // 25 is the largest radius ScriptIntrinsicBlur accepts.
        blurScript.setRadius(25.f);
        blurScript.setInput(blurInput);
        blurScript.forEach(blurOutput);

        // forEach writes into the output Allocation, and copyTo moves those pixels into the Java
        // bitmap that is returned.
        blurOutput.copyTo(blurredBitmap);

        //recycle bitmap
        bitmap.recycle();
        // The input bitmap is recycled above, so callers must not draw or reuse it after this
        // call.
        renderScript.destroy();
        return blurredBitmap;
    }

    /**
     * An existing file is overwritten with the JPEG. IO errors are reported, not thrown.
     */
    public static void saveBitmapToUri(Bitmap bmp, Uri uri) {
        // Only the URI's path is used as a file path; a content URI's path does not name a file,
        // so writing it fails and is reported.
        File file = new File(uri.getPath());
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            CrashReporter.report(e);
        }
    }

    public static String formatFileSize(File file) {
        String fileSizeString = "0";
        // Locale.US keeps the decimal separator a dot. The result is in kilobytes: 1536 bytes
        // gives 1.50, while 512 bytes gives .50 because the # before the point drops a leading
        // zero.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        if (file.exists() && file.isFile()) {
            long fileS = file.length();
            fileSizeString = df.format((double) fileS / 1024);
        } else if (file.exists() && file.isDirectory()) {
            // A directory and a missing path both yield "0".
            fileSizeString = "0";
        }
        return fileSizeString;
    }

    public static void saveBitmapToPath(String path, Bitmap bmp, int quality) {
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(path);
            fileOutputStream = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
            // quality is passed straight to Bitmap.compress, which takes 0 to 100.
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            CrashReporter.report(e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass reads only the bounds; the decode at the end uses the sample size
        // computed from them.
        BitmapFactory.decodeFile(pathName, options);
        // Raw height and width of image
        final float height = options.outHeight;
        final float width = options.outWidth;
        int inSampleSize = 1;

        // The ratio comes from the shorter side. Example: a 4000x3000 image with an 800x600
        // request is wider than tall, so inSampleSize = round(3000 / 600) = 5. An image within
        // both limits keeps 1.
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round(height / reqHeight);
            } else {
                inSampleSize = Math.round(width / reqWidth);
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * 从 Glide 中加载 Bitmap
     */
    public static void loadBitmap(@NonNull final Context context,
                                  @NonNull final String url,
                                  final ImageCallback callback) {
        // Delivers onSuccess and onError on the main thread.
        loadBitmapOn(context, url, true, callback);
    }

    /**
     * 从 Glide 中加载 Bitmap
     */
    public static void loadBitmapOn(@NonNull final Context context,
                                  @NonNull final String url,
                                  boolean observeOnMainThread,
                                  final ImageCallback callback) {
        Scheduler scheduler = observeOnMainThread ? AndroidSchedulers.mainThread()
                : Schedulers.computation();
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                // submit().get() blocks this computation thread until Glide finishes; an exception
                // here goes to the error consumer.
                Bitmap bitmap = GlideHelper.withContext(context).asBitmap().load(url).submit().get();
                if (bitmap != null) {
                    emitter.onNext(bitmap);
                    // onDecoded runs on the computation thread, and its order relative to
                    // onSuccess on the observing scheduler is not fixed.
                    callback.onDecoded(bitmap);
                } else {
                    // RxJava 2 rejects null items, so this emission arrives as a
                    // NullPointerException in the error consumer rather than in the null branch
                    // below.
                    emitter.onNext(null);
                }
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(scheduler).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                if (bitmap != null) {
                    callback.onSuccess(bitmap);
                } else {
                    callback.onError(new NullPointerException("Bitmap 为空"));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                callback.onError(throwable);
            }
        });
    }

    /**
     * onDecoded is called on a background thread; onSuccess and onError are called on the
     * scheduler chosen in loadBitmapOn.
     */
    public interface ImageCallback {

        void onDecoded(Bitmap decodedBitmap);

        void onSuccess(Bitmap resultBitmap);

        void onError(Throwable tr);
    }


    public interface SizeCallback {

        /**
         * 获取到了图片的尺寸
         * @param width 宽
         * @param height  高
         */
        void onSizeReady(int width, int height);

        /**
         * 获取图片尺寸失败
         */
        void onFailure();

    }
}
