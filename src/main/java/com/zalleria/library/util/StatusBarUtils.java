package com.zalleria.library.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Status bar colour and icon style. Type 1: the system can draw dark icons on a light bar;
 * 0: it cannot, and the bar stays dark.
 */
public class StatusBarUtils {

    public static int getStatusBarType(Activity activity) {
        // API 23 (M) is where SYSTEM_UI_FLAG_LIGHT_STATUS_BAR was added.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 1 : 0;
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        // setStatusBarColor exists from API 21. Below that, the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }

    public static void applyStatusBarType(Activity activity, int type) {
        // Type 0 does nothing here; it does not clear a light flag already set.
        if (type == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            // This replaces every system UI flag on the decor view with this one flag.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
