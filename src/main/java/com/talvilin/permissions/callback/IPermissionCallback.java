package com.talvilin.permissions.callback;

/**
 * Types mirror PermissionsHelper OK, DENIED and ALWAYS_DENIED; msg is empty for 0.
 */
public interface IPermissionCallback {
    /**
     * 返回数据 0：成功 1：拒绝权限 2：权限永久拒绝
     * @param type
     * @param msg
     */
    void onResult(int type, String msg);
}
