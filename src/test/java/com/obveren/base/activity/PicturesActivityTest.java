/*
 * Checks PicturesActivity.pickPicture from the caller's side. The call starts PicturesActivity,
 * which in turn asks the system for content with ACTION_GET_CONTENT; the test answers that request
 * itself through the shadow. A picked item is delivered to the callback as a File holding the same
 * bytes, a cancelled pick calls onCancel, and in both cases the picker finishes.
 */
package com.obveren.base.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PicturesActivityTest {

    /**
     * Callback outcomes in arrival order: a File for each picked picture, the string cancel for a
     * cancellation.
     */
    private final List<Object> results = new ArrayList<>();

    /**
     * single picks one picture; false asks the system picker to allow several, as the second test
     * checks.
     */
    private PicturesActivity openPicker(boolean single) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PicturesActivity.pickPicture(caller, single, new PicturesActivity.Callback() {
            @Override
            public void onPicked(File file) {
                results.add(file);
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }
        });
        // The picker is built from the intent pickPicture started, so it carries whatever the
        // caller put in.
        Intent started = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(PicturesActivity.class, started).setup().get();
    }

    @Test
    public void pickedPictureIsCopiedIntoTheCacheAndHandedOver() throws Exception {
        PicturesActivity picker = openPicker(true);
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri uri = Uri.parse("content://media/external/images/1");
        byte[] picture = {1, 2, 3, 4};
        // Makes the content resolver return these four bytes for the URI, so the copied file can
        // be compared byte for byte.
        shadowOf(picker.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(1, results.size());
        assertArrayEquals(picture, Files.readAllBytes(((File) results.get(0)).toPath()));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void backingOutOfThePickerCancels() {
        PicturesActivity picker = openPicker(false);
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // A cancelled pick comes back without data, just as from a user backing out.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("cancel", results.get(0));
        assertTrue(picker.isFinishing());
    }
}
