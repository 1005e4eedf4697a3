package com.torlenex.amdroid.tools;

import android.os.Environment;

public class StorageUtils {

    /**
     * The root of the shared external storage.
     */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
