/*
 * Converts between dp and pixels using the application's display density, where 160 dpi is the
 * baseline of one pixel per dp.
 */
package com.ixdelio.revistapolishop.classes;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class Conversion {

    public static int convertDpToPixel(float dp){
        Resources resources = CurrentApplication.getAppContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // At 480 dpi the factor is 3, so 10 dp gives 30 px; the cast truncates, so 10.9 becomes
        // 10.
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    public static float convertPixelsToDp(float px, Context context){
        Resources resources = CurrentApplication.getAppContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }
}
