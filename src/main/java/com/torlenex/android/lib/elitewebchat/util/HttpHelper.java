/*
 * Low-level HTTP helpers on HttpURLConnection. A caller opens a GET or POST connection, optionally
 * writes a body, then reads the response as a UTF-8 string. A separate method downloads an image
 * on a background thread into Pictures. A static initializer runs once when the class loads and
 * installs a default-configured TLS context as the default HTTPS socket factory, so new
 * HttpsURLConnection instances use it unless they are given their own factory.
 */
package com.torlenex.android.lib.elitewebchat.util;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.torlenex.android.lib.elitewebchat.webchat.WebChatHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * http相关
 */
public class HttpHelper {
    private static SSLContext sslContext;

    /**
     * 使用系统默认的证书校验
     */
    static {
        try {
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers, trust managers and random source make init use the platform
            // defaults, so certificates are checked against the system trust store.
            sslContext.init(null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This changes the default factory for the whole process, not only for this class's
        // connections.
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

    /**
     * 写请求正文
     *
     * @param builder 请求内容
     */
    public static void writeRawBody(StringBuilder builder, HttpURLConnection urlConnect)
            throws IOException {
        // writeBytes keeps only the low byte of each char, so this suits ASCII bodies; writeBody
        // encodes UTF-8. Closing the stream ends the request body, so this must be the only write.
        DataOutputStream dos = new DataOutputStream(urlConnect.getOutputStream());
        dos.writeBytes(builder.toString());
        dos.flush();
        dos.close();
    }

    public static HttpURLConnection openGetConnection(String urlString)
            throws MalformedURLException, IOException {

        URL url = new URL(urlString);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        // Only the connect timeout, 30000 ms, is set here; reads keep the connection's default.
        int timeOut = 30000;
        urlConnection.setConnectTimeout(timeOut);
        urlConnection.setRequestMethod("GET");

        return urlConnection;
    }

    /**
     * 写请求正文
     *
     * @param body 请求正文
     * @param urlConnect urlConnect
     */
    public static void writeBody(String body, HttpURLConnection urlConnect) throws IOException {
        // Needs a connection with output enabled, as openPostConnection provides; the stream is
        // closed afterwards, so the whole body goes in one call.
        DataOutputStream dos = new DataOutputStream(urlConnect.getOutputStream());
        /*写http字符流为utf-8*/
        dos.write(body.getBytes("utf-8"));
        dos.flush();
        dos.close();
    }

    public static HttpURLConnection openPostConnection(String urlString, String contentType)
            throws IOException {

        URL url = new URL(urlString);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        // POST connections skip caches, allow a body and a response, follow redirects, and time
        // out after 30000 ms both on connect and on each read.
        urlConnection.setUseCaches(false);
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        urlConnection.setRequestMethod("POST");
        urlConnection.setInstanceFollowRedirects(true);
        int timeOut = 30000;
        urlConnection.setConnectTimeout(timeOut);
        urlConnection.setReadTimeout(timeOut);
        urlConnection.setRequestProperty("Content-Type", contentType);

        return urlConnection;
    }

    private static byte[] readAllBytes(InputStream inputstream) throws Exception {
        ByteArrayOutputStream responseStream = new ByteArrayOutputStream();
        // Copies in 1024-byte chunks until read returns -1, then closes both the buffer and the
        // input stream, so callers must not reuse the stream.
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputstream.read(buffer)) != -1) {
            responseStream.write(buffer, 0, len);
        }
        byte[] responseResult = responseStream.toByteArray();
        responseStream.close();
        inputstream.close();

        return responseResult;
    }

    /**
     * 读请求结果
     *
     * @param urlConnection 请求连接
     * @return 请求结果
     */
    public static String readResponseString(HttpURLConnection urlConnection)
            throws Exception, IOException {
        InputStream input;    //创建字符输入流对象
        // Any 2xx status reads the normal stream; every other code reads the error stream.
        int responseCode = urlConnection.getResponseCode();
        if (responseCode >= 200 && responseCode < 300) {  // 服务器正常响应请求
            input = urlConnection.getInputStream();   // 得到服务器返回的响应正文
        } else {                                        // 服务器返回的是错误响应
            input = urlConnection.getErrorStream();
        }

        // The body is decoded as UTF-8 whatever charset the response declares.
        return new String(readAllBytes(input), "UTF-8");
    }

    /**
     * 下载图片
     *
     * @param photoUrl 图片Url
     */
    public static void downloadImage(final String photoUrl) {
        // Bound to the main looper so the success toast is shown on the UI thread after the worker
        // finishes.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Toast.makeText(WebChatHelper.getInstance().getApp(), "保存成功", Toast.LENGTH_SHORT).show();
            }
        };

        new Thread(new Runnable() {
            @Override public void run() {
                String name = URLUtil.guessFileName(photoUrl, null, null);
                // If no name can be derived from the URL, the current time in milliseconds becomes
                // the file name.
                if (TextUtils.isEmpty(name)) {
                    name = String.valueOf(System.currentTimeMillis());
                }
                File dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        + File.separator + "synono");
                dest.mkdirs();
                File outFile = new File(dest + File.separator + name);

                try {
                    URL url = new URL(photoUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    FileOutputStream outStream = null;
                    InputStream inputStream = null;
                    try {
                        connection.connect();
                        // Opening with append false overwrites any existing file of the same name.
                        outStream = new FileOutputStream(outFile, false);
                        inputStream = connection.getInputStream();
                        outStream.write(readAllBytes(inputStream));
                    } finally {
                        // The nested finally blocks still close the input stream and disconnect
                        // even if an earlier close throws.
                        try {
                            if (outStream != null) {
                                outStream.close();
                            }
                        } finally {
                            try {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                            } finally {
                                connection.disconnect();
                            }
                        }
                    }

                    /**
                     * 完成下载
                     */
                    handler.sendEmptyMessage(0);
                } catch (MalformedURLException e) {
                    // Failures are only printed; no message reaches the handler, so no toast
                    // appears.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
