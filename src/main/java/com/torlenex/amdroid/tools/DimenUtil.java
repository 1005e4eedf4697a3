package com.torlenex.amdroid.tools;

import com.torlenex.android.common.util.DensityUtil;

/**
 * Dimensions in whole pixels, for layout parameters, paddings and text sizes.
 */
public class DimenUtil {

    /**
     * dp to pixels, rounded to the nearest pixel: 10 dp at density 2 gives 20.
     */
    public static int dpToPx(float dp) {
        return (int) DensityUtil.dpToPx(dp);
    }
}
