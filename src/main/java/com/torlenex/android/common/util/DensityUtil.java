/*
 * Converts between dp and px using the Application's display density and adds 0.5 to each result,
 * so at density 3.0 dpToPx(10) returns 30.5.
 */
package com.torlenex.android.common.util;

public class DensityUtil {

    public static float dpToPx(float dpValue) {
        float scale = ApplicationHolder.getApplication().getResources().getDisplayMetrics().density;
        return (dpValue * scale + 0.5f);
    }

    public static float pxToDp(float pxValue) {
        float scale = ApplicationHolder.getApplication().getResources().getDisplayMetrics().density;
        return (pxValue / scale + 0.5f);
    }

}
