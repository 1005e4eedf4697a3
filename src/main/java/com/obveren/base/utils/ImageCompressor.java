package com.obveren.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Shrinks a picture before it is uploaded.
 */
public class ImageCompressor {

    /**
     * Writes the picture as a JPEG of the given quality (0-100), scaled down (keeping its shape)
     * so that it has at most maxPixels pixels, next to the original as "compressed_" + its name.
     * Callers that need a smaller file call again with fewer pixels. An unreadable picture gives
     * a file that does not exist.
     */
    public static File compress(File file, int quality, int maxPixels) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        File out = new File(file.getParentFile(), "compressed_" + file.getName());
        out.delete();
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return out;
        }
        double scale = Math.min(1, Math.sqrt((double) maxPixels / ((double) bounds.outWidth * bounds.outHeight)));
        int width = Math.max(1, (int) (bounds.outWidth * scale));
        int height = Math.max(1, (int) (bounds.outHeight * scale));
        Bitmap sampled = ImageUtils.decodeSampledBitmap(file.getPath(), width, height);
        if (sampled == null) {
            return out;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(sampled, width, height, true);
        ImageUtils.saveBitmapToPath(out.getPath(), scaled, quality);
        return out;
    }
}
