// Stand-in for the permission helper library's PermissionCallback: told once per request whether
// every asked permission was granted, or which one was refused.
package com.permission;

public interface PermissionCallback {

    void onGranted();

    void onDenied(String permission);
}
