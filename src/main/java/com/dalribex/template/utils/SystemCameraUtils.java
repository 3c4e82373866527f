package com.dalribex.template.utils;

import android.app.Activity;

/**
 * The phone's own camera app.
 */
public class SystemCameraUtils {

    /**
     * Opens the camera app; the photo is written to CameraPathUtil.getCameraPath() and the
     * activity gets the result under request code 2.
     */
    public static void openSystemCamera(Activity activity) {
        // Needs an Activity, not a Context, because the result comes back to that activity.
        NetworkUtils.openCamera(activity);
    }
}
