/*
 * Checks that saving a bitmap to a file URI leaves the file holding only the new picture. The same
 * 4×4 picture is written once to a new file and once over a file that already holds text. Both
 * files must then be byte-for-byte equal, so no old bytes may remain after the new ones.
 */
package com.obveren.base.utils;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Saving a picture to a file. */
@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    @Test
    public void aPictureSavedOverAnOlderFileIsAllThatFileHolds() throws Exception {
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File fresh = new File(dir, "fresh.jpg");
        File older = new File(dir, "older.jpg");
        // Gives the second target existing content, so that leftover bytes would make it differ
        // from the fresh file.
        Files.write(older.toPath(), "an older picture".getBytes(StandardCharsets.UTF_8));

        ImageUtils.saveBitmapToUri(picture, Uri.fromFile(fresh));
        ImageUtils.saveBitmapToUri(picture, Uri.fromFile(older));
        assertArrayEquals(Files.readAllBytes(fresh.toPath()), Files.readAllBytes(older.toPath()));
    }
}
