package com.synono.pay.module.qrcode.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.zxing.Result;
import com.obveren.core.eventbus.EventBus;
import com.obveren.support.zxing.CaptureActivity;
import com.synono.pay.config.Actions;

/**
 * Screen that scans a QR code, restores its text, posts it on the event bus under Actions.SCAN_CARD, and
 * returns it as the RESULT_KEY extra.
 */
public class QrCodeScanActivity extends CaptureActivity {

    public static final String RESULT_KEY = "result_key";

    public static Intent newIntent(Context context) {
        return new Intent(context, QrCodeScanActivity.class);
    }


    @Override
    protected void handleResult(Result rawResult) {
        String result = rawResult.getText();
        // An empty decode restarts the preview so scanning continues instead of returning.
        if (TextUtils.isEmpty(result)) {
            restartPreview();
        } else {
            //将二维码进行解密
            char c[] = result.toCharArray();
            // Each char above 128 is shifted down by 128, e.g. 193 becomes 65; 128 and below stay
            // unchanged.
            for (int i = 0; i < c.length; i++) {
                c[i] -= c[i] > 128 ? 128 : 0;
            }
            result = new String(c);
            //直接调用二维码的回调
            EventBus.getInstance().post(Actions.SCAN_CARD, result);
            Intent intent = new Intent();
            intent.putExtra(RESULT_KEY, result);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
