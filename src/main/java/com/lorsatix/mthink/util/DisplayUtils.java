/*
 * Reads the screen size and status bar height once, when the class loads, from the system
 * resources, and converts dp to pixels with the system density. The width and height getters
 * instead read the resources passed to them at each call.
 */
package com.lorsatix.mthink.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.PowerManager;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp conversion, read from the system display metrics.
 */
public class DisplayUtils {

    public static int statusBarHeight;
    public static Point screenSize;
    /**
     * Extra scroll added below an item brought into view.
     */
    public static int offsetPadding;

    static {
        Resources system = Resources.getSystem();
        DisplayMetrics metrics = system.getDisplayMetrics();
        screenSize = new Point(metrics.widthPixels, metrics.heightPixels);
        int id = system.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform defines no status_bar_height dimension, and 24
        // dp is used then.
        statusBarHeight = id > 0 ? system.getDimensionPixelSize(id) : dpToPx(24.0F);
        offsetPadding = dpToPx(10.0F);
    }

    public static int dpToPx(float dp) {
        // Rounded to the nearest pixel, so 10 dp at density 2.75 gives 28 (27.5 rounds up).
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Resources resources) {
        return resources.getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Resources resources) {
        return resources.getDisplayMetrics().heightPixels;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }
}
