/*
 * Starts runtime permission requests. On API 22 and below it reports granted at once without
 * checking anything. Otherwise it hands the list to ReqPermissionsActivity, which is launched from
 * the static MainActivity instance.
 */
package com.talvilin.permissions;

import android.os.Build;

import com.talvilin.universalsdk.MainActivity;

public class PermissionsHelper {
    public final static int OK = 0;
    public final static int DENIED = 1;
    public final static int ALWAYS_DENIED = 2;

    public static void requestPermissions(String[] permissions, OnPermissionListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener参数为空");
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            listener.onPermissionGranted();
        } else {
            // This needs MainActivity.onCreate to have run first, so that getInstance returns a
            // live activity.
            ReqPermissionsActivity.requestPermission(MainActivity.getInstance(), permissions, listener);
        }
    }

}
