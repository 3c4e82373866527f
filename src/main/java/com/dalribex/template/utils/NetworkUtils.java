package com.dalribex.template.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

import commonlibrary.util.CameraPathUtil;
import commonlibrary.util.NetUtil;

/**
 * Network state and small helpers the screens share.
 */
public class NetworkUtils {

    /** The request code with which a picked album photo comes back to onActivityResult. */
    private static final int REQUEST_ALBUM = 1;
    /** The request code with which a camera photo comes back; the photo is at CameraPathUtil's path. */
    private static final int REQUEST_CAMERA = 2;
    /** Taps on the same view closer together than this are repeats. */
    private static final long FAST_CLICK_INTERVAL = 1000;

    private static Context appContext;
    private static int lastClickId;
    private static long lastClickTime;

    public static void init(Context context) {
        // Only the application context is kept, so this static field never holds an Activity.
        appContext = context.getApplicationContext();
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetUtil.isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no network.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Whether this tap on the view repeats the previous tap on the same view within a second. */
    public static boolean isFastClick(int viewId) {
        long now = System.currentTimeMillis();
        // One view id and time are shared by all screens. A fast tap does not move the time: taps
        // at 0, 600 and 1100 ms give fast, fast, not fast. A tap on another view starts over.
        if (viewId == lastClickId && now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickId = viewId;
        lastClickTime = now;
        return false;
    }

    /** Opens the camera; the photo is written to CameraPathUtil.getCameraPath(). */
    public static void openCamera(Activity activity) {
        File photo = new File(CameraPathUtil.getCameraPath());
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
        } else {
            uri = Uri.fromFile(photo);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write to the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The photo is read from CameraPathUtil's path, not from the result's data.
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** Opens the album to pick one photo; its content Uri comes back as the result's data. */
    public static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }
}
