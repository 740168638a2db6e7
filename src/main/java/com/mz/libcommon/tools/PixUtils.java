/*
 * Reads the screen size in pixels from the Application's display metrics, and converts dp to
 * pixels for a given Context.
 */
package com.mz.libcommon.tools;

import android.content.Context;

import com.mz.libcommon.global.AppGlobals;

public class PixUtils {

    public static int getScreenWidth() {
        return AppGlobals.getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppGlobals.getApplication().getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 10dp at density 1.75 is 17.5, plus 0.5
        // gives 18, where plain truncation would give 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
