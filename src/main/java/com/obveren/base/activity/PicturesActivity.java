/*
 * Works in two steps across the activity's life. pickPicture parks the callback in a static field
 * and starts this activity, which opens the system content picker in onCreate. When the picker
 * returns, onActivityResult takes the callback, copies every returned image, reports the result
 * and finishes. The static field holds a single pending pick, so a second pickPicture before the
 * first returns replaces the earlier callback.
 */
package com.obveren.base.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obveren.base.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick pictures from the system picker, copies each into the app's cache and hands
 * it to the callback (onPicked once per picture), or reports onCancel when none was picked.
 * It shows nothing itself.
 */
public class PicturesActivity extends BaseActivity {

    private static final String EXTRA_SINGLE = "single";
    private static final int REQUEST_CODE_PICK = 1;

    /**
     * Static so it survives from pickPicture to onActivityResult; it is cleared before reporting,
     * so each callback fires for one pick only.
     */
    private static Callback callback;

    public interface Callback {
        void onPicked(File file);

        void onCancel();
    }

    /**
     * @param single true lets the user pick one picture, false several
     */
    public static void pickPicture(Activity activity, boolean single, Callback pickCallback) {
        PicturesActivity.callback = pickCallback;
        Intent intent = new Intent(activity, PicturesActivity.class);
        intent.putExtra(EXTRA_SINGLE, single);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the picker is already running, so launching it again would open a second
        // one.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            // A missing extra counts as single, so multiple selection stays off.
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !getIntent().getBooleanExtra(EXTRA_SINGLE, true));
            startActivityForResult(pick, REQUEST_CODE_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Callback pickCallback = callback;
        callback = null;
        List<File> files = new ArrayList<>();
        if (requestCode == REQUEST_CODE_PICK && resultCode == Activity.RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clipData = data.getClipData();
            // Several picks arrive in ClipData and a single pick in getData; ClipData is checked
            // first, and getData is ignored when ClipData is present.
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            for (int i = 0; i < uris.size(); i++) {
                // The index keeps names distinct when two copies start in the same millisecond.
                File file = new File(getCacheDir(), "picture_" + System.currentTimeMillis() + "_" + i + ".jpg");
                if (copy(uris.get(i), file)) {
                    files.add(file);
                }
            }
        }
        if (pickCallback != null) {
            // A cancel, a copy that fails for every picture and an empty result all end in
            // onCancel; a partial failure reports only the files that were copied.
            if (files.isEmpty()) {
                pickCallback.onCancel();
            }
            for (File file : files) {
                pickCallback.onPicked(file);
            }
        }
        finish();
    }

    private boolean copy(Uri uri, File file) {
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // A null stream or any IOException makes copy return false, and that picture is left
            // out.
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
