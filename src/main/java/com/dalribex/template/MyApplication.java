package com.dalribex.template;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

import commonlibrary.application.BaseApplication;
import commonlibrary.listener.ApiConfig;

/**
 * The app: loads the saved server address at start, and keeps the values screens share.
 */
public class MyApplication extends BaseApplication {

    private static final String SERVER_PREFS = "server";
    private static final String KEY_BASE_URL = "base_url";

    /**
     * Set in onCreate, so it is null for anything running before Application.onCreate, such as a
     * content provider's onCreate.
     */
    public static MyApplication instance;

    /** The device's latest location fix; null until the first one. */
    public static LatLng currentLocation;
    /** The map centre the user dragged to. */
    public static LatLng mapCenterLatLng;
    /** The city the user is in or looking at. */
    public static String currentCity;
    public static String avatarUrl;
    /** "1" while a Bluetooth command is under way. */
    public static String bleFlag = "0";
    /** The Bluetooth operation under way: 1 none, 2 open, 3 close, 4 find. */
    public static int operation;
    public static String carAddress;
    /**
     * Null until assigned; callers must check before iterating.
     */
    public static List<String> parkImages;
    /** "1" when the customer guide was opened sliding in from the park panel. */
    public static String transitionFlag = "";
    public static boolean isAuthenticated;
    /** A WeChat payment of the deposit is pending. */
    public static boolean isBondPay;
    /** The pending WeChat payment is a recharge rather than an order payment. */
    public static boolean isRechargePay;
    public static String payOrderId;
    public static String pendingCouponCode = "";
    /**
     * Both stay 0 until assigned. Integer division by either before then throws
     * ArithmeticException.
     */
    public static int screenWidth;
    public static int screenHeight;

    @Override
    public void onCreate() {
        // Runs first so BaseApplication's own setup comes before the server address is set.
        super.onCreate();
        instance = this;
        // Runs before any screen can send a request. With nothing saved it falls back to
        // ApiConfig.DEFAULT_BASE_URL. A saved value is applied exactly as stored.
        ApiConfig.setBaseUrl(getServerPrefs(this).getString(KEY_BASE_URL, ApiConfig.DEFAULT_BASE_URL));
    }

    private static SharedPreferences getServerPrefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(SERVER_PREFS, Context.MODE_PRIVATE);
    }

    /** Saves the server address and sends the next requests there. */
    public static void saveBaseUrl(Context context, String url) {
        // Saved before it is applied. commit writes on the calling thread before returning, so the
        // address survives the process dying right after, at the cost of blocking that thread.
        getServerPrefs(context).edit().putString(KEY_BASE_URL, url).commit();
        ApiConfig.setBaseUrl(url);
    }
}
