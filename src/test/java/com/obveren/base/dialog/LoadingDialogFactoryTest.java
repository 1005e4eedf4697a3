package com.obveren.base.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogFactoryTest {

    @Test
    public void loadingDialogShowsUntilDismissedAndBackDoesNotCloseIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = LoadingDialogFactory.createLoadingDialog(activity);
        dialog.show();
        assertTrue(ShadowDialog.getLatestDialog() == dialog && dialog.isShowing());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }
}
