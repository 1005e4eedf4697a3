/*
 * Shows a dialog that cannot be cancelled while the system fingerprint sensor waits for a finger.
 * All outcomes go through finish: the sensor callbacks started in show and the cancel button
 * alike. finish cancels the scan, dismisses the dialog and calls the Callback at most once.
 */
package com.obveren.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.view.View;
import android.widget.TextView;

import com.obveren.base.R;

/**
 * Asks for a fingerprint through the system fingerprint service and reports the result once:
 * success, or fail with FAIL_NOT_MATCHED (3 fingers in a row did not match), FAIL_CANCELED (the
 * user cancelled), FAIL_LOCKED (the system locked the sensor after too many tries) or
 * FAIL_UNAVAILABLE (any other error of the sensor).
 */
public class FingerprintDialog extends Dialog {

    public static final int FAIL_NOT_MATCHED = 1;
    public static final int FAIL_CANCELED = 2;
    public static final int FAIL_LOCKED = 3;
    public static final int FAIL_UNAVAILABLE = 4;

    /**
     * The scene in which fingerprint pay is being turned on; any other scene verifies a payment.
     */
    public static final int SCENE_OPEN = 7;

    /**
     * Sets how many mismatches end the dialog. With 3, the first and second mismatch only change
     * the hint, and the third ends with FAIL_NOT_MATCHED.
     */
    private static final int MAX_MISMATCHES = 3;

    private final Callback callback;
    private final TextView hint;
    private CancellationSignal cancellationSignal;
    /**
     * Counts the fingers the sensor reported as not matching, for comparison with MAX_MISMATCHES.
     */
    private int mismatches;
    /**
     * Set by the first finish call. Later outcomes return early, such as an error the system may
     * report after finish cancels the scan, so the callback runs only once.
     */
    private boolean finished;

    public FingerprintDialog(Context context, int scene, Callback callback) {
        super(context, R.style.CommonLoadingDialogStyle);
        this.callback = callback;
        setContentView(R.layout.base_dialog_fingerprint);
        // Back and outside taps do not close the dialog, so it ends only through finish and the
        // callback always hears of it.
        setCancelable(false);
        ((TextView) findViewById(R.id.baseFingerprintTitle)).setText(scene == SCENE_OPEN ? "验证指纹，开启指纹支付" : "指纹支付");
        hint = (TextView) findViewById(R.id.baseFingerprintHint);
        findViewById(R.id.baseFingerprintCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(false, FAIL_CANCELED);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // A new signal for each show, so finish cancels the scan started by this show.
        cancellationSignal = new CancellationSignal();
        // Authenticates with no crypto object, flags 0 and no handler; the result only says
        // whether a finger matched.
        FingerprintManagerCompat.from(getContext()).authenticate(null, 0, cancellationSignal,
                new FingerprintManagerCompat.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                        finish(true, 0);
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        // Pre-increment counts this mismatch before the check: counts 1 and 2 show
                        // the hint, count 3 fails.
                        if (++mismatches >= MAX_MISMATCHES) {
                            finish(false, FAIL_NOT_MATCHED);
                        } else {
                            hint.setText("指纹不匹配，请再试一次");
                        }
                    }

                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        // Both temporary and permanent lockout give FAIL_LOCKED; every other error
                        // code gives FAIL_UNAVAILABLE.
                        boolean locked = errMsgId == android.hardware.fingerprint.FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                                || errMsgId == android.hardware.fingerprint.FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT;
                        finish(false, locked ? FAIL_LOCKED : FAIL_UNAVAILABLE);
                    }
                }, null);
    }

    private void finish(boolean success, int reason) {
        if (finished) {
            return;
        }
        finished = true;
        // Null when finish runs before show ever started a scan.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
        // The dialog is dismissed before the callback runs.
        dismiss();
        if (success) {
            callback.success();
        } else {
            callback.fail(reason);
        }
    }

    /**
     * Receives one outcome: success, or fail with one of the FAIL_ constants as reason.
     */
    public interface Callback {
        void success();

        void fail(int reason);
    }
}
