// Stand-in for the permission helper library's PermissionManager, built on the support library's
// own check (ContextCompat.checkSelfPermission) and request (ActivityCompat.requestPermissions).
// The activity must pass its onRequestPermissionsResult on to onRequestPermissionsResult here.
package com.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    private static final int REQUEST_CODE = 0x7e01;

    private static PermissionManager instance;

    private PermissionCallback pendingCallback;
    private String[] pendingPermissions;

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Calls onGranted at once when every permission is already held. Otherwise asks for the
     * missing ones; the answer comes through onRequestPermissionsResult.
     */
    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        pendingCallback = callback;
        pendingPermissions = missing.toArray(new String[missing.size()]);
        ActivityCompat.requestPermissions(activity, pendingPermissions, REQUEST_CODE);
    }

    /**
     * Hands the system's answer to the waiting callback: onDenied with the first refused
     * permission, else onGranted. An empty answer (the dialog was interrupted) counts as refused.
     */
    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        PermissionCallback callback = pendingCallback;
        if (callback == null) {
            return;
        }
        String[] asked = pendingPermissions;
        pendingCallback = null;
        pendingPermissions = null;
        if (grantResults.length == 0) {
            callback.onDenied(asked[0]);
            return;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied(permissions[i]);
                return;
            }
        }
        callback.onGranted();
    }
}
