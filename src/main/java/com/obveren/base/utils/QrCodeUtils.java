/*
 * Renders text as a QR code bitmap. ZXing encodes it with the hints from buildEncodeHints,
 * cropToContent trims the quiet border, and each remaining module is copied into an ARGB bitmap as
 * a black or white pixel. An encoding failure is logged and the method returns null.
 */
package com.obveren.base.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.torlenex.android.common.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成工具
 */

public class QrCodeUtils {

    public static Bitmap createQrCode(String text, int width, int height) {

        try {
            MultiFormatWriter writer = new MultiFormatWriter();

            // 不使用默认的白色填充
            BitMatrix bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, width, height, buildEncodeHints());

            // After cropping, the bitmap can be smaller than the requested width and height, since
            // the margin around the symbol is removed.
            bitMatrix = cropToContent(bitMatrix);

            int srcWidth = bitMatrix.getWidth();
            int srcHeight = bitMatrix.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);

            for (int x = 0; x < srcWidth; x++) {
                for (int y = 0; y < srcHeight; y++) {
                    int pixel = bitMatrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                    bitmap.setPixel(x, y, pixel);
                }
            }

            return bitmap;
        } catch (WriterException e) {
            Logger.e(e);
        }

        // Reached only when encode throws WriterException, so callers must handle a null bitmap.
        return null;
    }

    /**
     * 切掉空白
     */
    public static BitMatrix cropToContent(BitMatrix matrix) {
        // ZXing returns the set bits' bounds as left, top, width, height; the loop below copies
        // that window to origin 0,0.
        int[] rect = matrix.getEnclosingRectangle();
        int width = rect[2];
        int height = rect[3];
        BitMatrix cropMatrix = new BitMatrix(width, height);
        cropMatrix.clear();

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (matrix.get(x + rect[0], y + rect[1])) {
                    cropMatrix.set(x, y);
                }
            }
        }

        return cropMatrix;
    }

    /**
     * 构造编码参数
     */
    public static Map<EncodeHintType, Object> buildEncodeHints() {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // Level H tolerates the most damage but needs the most modules for the same text.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MAX_SIZE, 500);
        hints.put(EncodeHintType.MIN_SIZE, 500);

        return hints;
    }

}
