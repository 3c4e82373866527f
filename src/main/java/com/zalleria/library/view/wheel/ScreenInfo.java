package com.zalleria.library.view.wheel;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The size of the screen the activity shows on, in pixels.
 */
public class ScreenInfo {

    private final DisplayMetrics metrics;

    public ScreenInfo(Activity activity) {
        metrics = activity.getResources().getDisplayMetrics();
    }

    /**
     * Height in pixels, as the resources report it, not in dp.
     */
    public int getHeight() {
        return metrics.heightPixels;
    }
}
