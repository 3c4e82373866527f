/*
 * Static wrappers that pass each tag and message unchanged to android.util.Log, at the level the
 * method names, from verbose up to error.
 */
package com.zalleria.library.util;

import android.util.Log;

/**
 * The app's log, written to logcat under the caller's tag.
 */
public class AppLog {

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
