package com.zalleria.library;

/**
 * Build settings of the library.
 */
public class AppConfig {

    /**
     * Mutable at run time; false unless some code sets it.
     */
    public static boolean debug = false;

    public static final String WECHAT_APP_ID = "wx0000000000000000";
}
