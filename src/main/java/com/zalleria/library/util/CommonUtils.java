package com.zalleria.library.util;

import android.content.Context;

import com.dalribex.template.R;

/**
 * Values of the app build that the library reads.
 */
public class CommonUtils {

    /** The app's code, the digits after 400 in its hotline number. */
    public static String getAppCode(Context context) {
        return context.getString(R.string.app_code);
    }
}
