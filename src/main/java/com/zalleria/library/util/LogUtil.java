package com.zalleria.library.util;

/**
 * Log calls of the rental dialog; written through AppLog.
 */
public class LogUtil {

    /**
     * There is no info or error level here. Text passes to AppLog unchanged.
     */
    public static void verbose(String tag, String message) {
        AppLog.verbose(tag, message);
    }

    public static void debug(String tag, String message) {
        AppLog.debug(tag, message);
    }

    public static void warn(String tag, String message) {
        AppLog.warn(tag, message);
    }
}
