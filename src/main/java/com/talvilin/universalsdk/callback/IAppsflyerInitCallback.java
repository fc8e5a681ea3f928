/*
 * Callback contract reporting the AppsFlyer initialization outcome: a UUID string on success, an
 * error string on failure.
 */
package com.talvilin.universalsdk.callback;

/**
 * Appsflyer初始化回调
 */
public interface IAppsflyerInitCallback {
    void onSuccess(String appsFlyerUUID);//appsflyer初始化成功回调
    void onError(String err);//appsflyer初始化失败回调
}
