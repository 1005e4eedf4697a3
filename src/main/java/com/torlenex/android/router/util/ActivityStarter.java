package com.torlenex.android.router.util;

/**
 * Another name of {@link ActivityResultHelper}.
 */
public class ActivityStarter extends ActivityResultHelper {
}
