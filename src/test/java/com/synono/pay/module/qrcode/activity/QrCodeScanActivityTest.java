/*
 * Builds a QR image in memory with ZXing and hands it to QrCodeScanActivity.decode, bypassing the
 * camera. The activity must undo the shift of 128 on the high characters, finish with RESULT_OK
 * and the restored text under RESULT_KEY, and post the same text as EventBus event 10006, which an
 * anonymous subscriber collects.
 */
package com.synono.pay.module.qrcode.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The e-card scan: a code whose characters above 128 are shifted back reaches the scanner's caller. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeScanActivityTest {

    @Test
    public void aScannedEcardCodeIsRestoredAndHandedBack() throws Exception {
        // Collects each payload of event 10006 in order.
        List<Object> scanned = new ArrayList<>();
        EventBus.getInstance().register(new Object() {
            @Action(10006)
            public void onScan(String text) {
                scanned.add(text);
            }
        });
        // Started with the activity's own intent, as a caller would open it.
        QrCodeScanActivity screen = Robolectric.buildActivity(QrCodeScanActivity.class,
                QrCodeScanActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        // "ECARD" each shifted up by 128, then "-88" as it is
        screen.decode(qr("\u00C5\u00C3\u00C1\u00D2\u00C4-88"));
        // Runs what decode posted to the main thread before the results are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("ECARD-88", shadowOf(screen).getResultIntent().getStringExtra(QrCodeScanActivity.RESULT_KEY));
        // The same text is broadcast exactly once through the event bus.
        assertEquals("[ECARD-88]", scanned.toString());
    }

    private static Bitmap qr(String text) throws Exception {
        // ISO-8859-1 stores each character as one byte, so the shifted characters from 128 upward
        // survive encoding unchanged; the code is drawn at 200 by 200 pixels.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "ISO-8859-1"));
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                // Each set cell of the matrix becomes a black pixel and every other cell a white
                // one.
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }
}
