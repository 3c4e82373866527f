package com.dalribex.template;

import android.content.Context;
import android.content.SharedPreferences;

import commonlibrary.application.BaseApplication;
import commonlibrary.listener.ApiConfig;

/**
 * The app: loads the saved server address at start, and keeps the values screens share.
 */
public class MyApplication extends BaseApplication {

    private static final String SERVER_PREFS = "server";
    private static final String KEY_BASE_URL = "base_url";

    public static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ApiConfig.setBaseUrl(getServerPrefs(this).getString(KEY_BASE_URL, ApiConfig.DEFAULT_BASE_URL));
    }

    private static SharedPreferences getServerPrefs(Context context) {
        return context.getSharedPreferences(SERVER_PREFS, Context.MODE_PRIVATE);
    }

    /** Saves the server address and sends the next requests there. */
    public static void saveBaseUrl(Context context, String url) {
        getServerPrefs(context).edit().putString(KEY_BASE_URL, url).commit();
        ApiConfig.setBaseUrl(url);
    }
}
