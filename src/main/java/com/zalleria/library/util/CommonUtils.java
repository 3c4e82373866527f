package com.zalleria.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.dalribex.template.R;

import java.util.UUID;

/**
 * Values of the app build that the library reads.
 */
public class CommonUtils {

    private static final String DEVICE_FILE = "device";
    private static final String KEY_INSTALLATION_ID = "installationId";

    /** The app's code, the digits after 400 in its hotline number. */
    public static String getAppCode(Context context) {
        // This is read from the app's string resources, so each build supplies its own value.
        return context.getString(R.string.app_code);
    }

    /**
     * The id the server knows this device by: the system's ANDROID_ID, or where the system gives
     * none, an id made once for this installation and kept.
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls through to the installation id.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences(DEVICE_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_INSTALLATION_ID, "");
        // A missing key reads as "", which makes a new random id.
        if (id.length() == 0) {
            id = UUID.randomUUID().toString();
            // commit writes before returning, so a later call reads the same id. Clearing the
            // app's data makes a new one.
            prefs.edit().putString(KEY_INSTALLATION_ID, id).commit();
        }
        return id;
    }
}
