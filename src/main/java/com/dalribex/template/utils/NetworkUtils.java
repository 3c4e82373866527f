package com.dalribex.template.utils;

import android.content.Context;

import commonlibrary.util.NetUtil;

/**
 * Network state and small helpers the screens share.
 */
public class NetworkUtils {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetUtil.isNetworkAvailable(context);
    }
}
