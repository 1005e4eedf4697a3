package com.obveren.support.zxing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.obveren.core.base.CoreActivity;
import com.obveren.support.zxing.decoding.DecodeResultCallback;

/**
 * Stand-in for the scanner screen: the camera is a device, absent here, so the screen is a plain frame
 * (a preview surface that no camera feeds, and the hint). Each frame handed to {@link #decode(Bitmap)}
 * (what the camera would deliver) is read with zxing; the first code read goes to
 * {@link #handleResult(Result)}, and scanning pauses until {@link #restartPreview()}.
 */
public abstract class CaptureActivity extends CoreActivity implements SurfaceHolder.Callback, DecodeResultCallback {

    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean scanning = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        frame.addView(preview);
        TextView hint = new TextView(this);
        hint.setText("将二维码放入框内，即可自动扫描");
        frame.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(frame);
    }

    /** What the screen does with a code it read. */
    protected abstract void handleResult(Result result);

    /** Scans again after a code was read. */
    public void restartPreview() {
        scanning = true;
    }

    /** One camera frame: reads the code in it, if any. */
    public void decode(Bitmap frame) {
        if (!scanning) {
            return;
        }
        int w = frame.getWidth(), h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            handleDecode(reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))));
        } catch (NotFoundException e) {
            // no code in this frame: keep scanning
        } finally {
            reader.reset();
        }
    }

    @Override
    public void handleDecode(Result result) {
        scanning = false;
        handleResult(result);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // no camera to open
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
