package com.zalleria.library.util;

/**
 * Log calls of the second home map; written through AppLog.
 */
public class ShowLog {

    /**
     * There is no verbose or error level here. Text passes to AppLog unchanged.
     */
    public static void debug(String tag, String message) {
        AppLog.debug(tag, message);
    }

    public static void info(String tag, String message) {
        AppLog.info(tag, message);
    }

    public static void warn(String tag, String message) {
        AppLog.warn(tag, message);
    }
}
