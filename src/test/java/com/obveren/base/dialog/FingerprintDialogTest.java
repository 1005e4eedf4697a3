/*
 * Checks the callback contract of FingerprintDialog through Robolectric's fingerprint shadow.
 * Setup declares the feature, reports hardware and one enrolled fingerprint, and shows the dialog
 * before each test. The sensor shadow then reports matches or failures, and results records the
 * callbacks in order.
 */
package com.obveren.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FingerprintDialogTest {

    /**
     * Holds success, or fail followed by the reason code, for each callback in order.
     */
    private final List<String> results = new ArrayList<>();
    private FingerprintDialog dialog;
    private ShadowFingerprintManager sensor;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The device must report the fingerprint feature, the hardware and at least one enrolled
        // finger before the dialog has anything to listen to.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        sensor = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        dialog = new FingerprintDialog(activity, 8, new FingerprintDialog.Callback() {
            @Override
            public void success() {
                results.add("success");
            }

            @Override
            public void fail(int reason) {
                results.add("fail " + reason);
            }
        });
        dialog.show();
    }

    @Test
    public void matchingFingerPays() {
        sensor.authenticationSucceeds();
        assertEquals("[success]", results.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void threeWrongFingersFailAsNotMatchedOnce() {
        // The first two failures stay silent; only the third ends the attempt with a single
        // not-matched failure and closes the dialog.
        sensor.authenticationFails();
        sensor.authenticationFails();
        assertEquals(0, results.size());
        sensor.authenticationFails();
        assertEquals("[fail " + FingerprintDialog.FAIL_NOT_MATCHED + "]", results.toString());
        assertFalse(dialog.isShowing());
    }
}
