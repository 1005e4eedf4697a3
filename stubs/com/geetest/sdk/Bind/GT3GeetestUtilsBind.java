package com.geetest.sdk.Bind;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Geetest captcha SDK (com.geetest.sdk), which Maven Central does not serve. It does the
 * SDK's exchange with the app's captcha server: a GET of the first URL, whose JSON goes to gt3FirstResult;
 * then a plain dialog in place of the puzzle. When the user taps 验证, the dialog result (the challenge, with a
 * random token as validate and seccode: no puzzle is drawn or checked) goes to gt3GetDialogResult and, unless
 * the listener posts the second step itself, the form from gt3SecondResult is posted to the second URL and the
 * answer's body goes to gt3DialogSuccessResult. The dialog stays until gt3TestFinish, gt3TestClose or
 * cancelAllTask; network work runs on a thread of its own and the listener is called on the main thread.
 */
public class GT3GeetestUtilsBind {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean dialogTouch;
    private AlertDialog dialog;
    private volatile boolean cancelled;

    public GT3GeetestUtilsBind(Context context) {
    }

    /** Whether a tap outside the dialog closes it. */
    public void setDialogTouch(boolean dialogTouch) {
        this.dialogTouch = dialogTouch;
    }

    /**
     * @param api1 URL of the challenge
     * @param api2 URL that checks the dialog result
     * @param lang language of the puzzle's texts; the stand-in's dialog is in Chinese
     */
    public void getGeetest(final Activity activity, final String api1, final String api2, String lang,
                           final GT3GeetestBindListener listener) {
        cancelled = false;
        background(listener, new Work() {
            @Override
            public void run() throws Exception {
                final JSONObject first = new JSONObject(request(api1, null));
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.gt3FirstResult(first);
                        showDialog(activity, first.optString("challenge"), api2, listener);
                    }
                });
            }
        });
    }

    private void showDialog(Activity activity, final String challenge, final String api2, final GT3GeetestBindListener listener) {
        dialog = new AlertDialog.Builder(activity).setTitle("安全验证").setMessage("请点击“验证”完成安全验证")
                .setPositiveButton("验证", null).setNegativeButton("取消", null)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        listener.gt3CloseDialog(1);
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(dialogTouch);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = UUID.randomUUID().toString().replace("-", "");
                Map<String, String> result = new HashMap<>();
                result.put("geetest_challenge", challenge);
                result.put("geetest_validate", token);
                result.put("geetest_seccode", token);
                listener.gt3GetDialogResult(new JSONObject(result).toString());
                if (listener.gt3SetIsCustom()) {
                    return;
                }
                final Map<String, String> form = listener.gt3SecondResult() != null ? listener.gt3SecondResult()
                        : new HashMap<String, String>();
                background(listener, new Work() {
                    @Override
                    public void run() throws Exception {
                        final String body = request(api2, form);
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                listener.gt3DialogSuccessResult(body);
                            }
                        });
                    }
                });
            }
        });
    }

    /** The check passed: closes the dialog. */
    public void gt3TestFinish() {
        dismiss();
    }

    /** The check failed: closes the dialog. */
    public void gt3TestClose() {
        dismiss();
    }

    /** Drops the answers still on their way and closes the dialog. */
    public void cancelAllTask() {
        cancelled = true;
        dismiss();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private interface Work {
        void run() throws Exception;
    }

    private void background(final GT3GeetestBindListener listener, final Work work) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    work.run();
                } catch (final Exception e) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.gt3DialogOnError(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }, "geetest").start();
    }

    private void onMain(final Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    runnable.run();
                }
            }
        });
    }

    /** GET when form is null, else a POST of the form; returns the body of a 2xx answer. */
    private static String request(String url, Map<String, String> form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (form != null) {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> entry : form.entrySet()) {
                    body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
