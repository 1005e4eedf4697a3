package com.obveren.shopping.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.base.utils.ImageUtils;

/**
 * Takes a picture of a view's whole content, a scroll view's included, and saves it as a JPEG.
 */
public class ScreenshotHelper {

    /**
     * A scroll view is drawn at the height of its content, not of its window; other views at their
     * own size.
     */
    public static Bitmap capture(View view) {
        int height = view.getHeight();
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 1
                && (view instanceof android.widget.ScrollView || view instanceof android.support.v4.widget.NestedScrollView)) {
            height = ((ViewGroup) view).getChildAt(0).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        ImageUtils.saveBitmapToPath(path, bitmap, 100);
    }
}
