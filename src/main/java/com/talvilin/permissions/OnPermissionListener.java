/*
 * Receives a permission request's outcome: all granted, some denied, or some denied that the
 * system will no longer ask about.
 */
package com.talvilin.permissions;

public interface OnPermissionListener {
    //通过
    void onPermissionGranted();

    //拒绝权限
    void onPermissionDenied(String... array);

    //需要授权，永久拒绝
    void onRationalShow(String... permissions);
}
