/*
 * Provides static entry points that forward lifecycle events and SDK calls to helpers for sign-in,
 * billing, analytics, support chat, AppsFlyer and permissions. MainActivity drives onCreate,
 * onActivityResult, onDestroy and onPressKeyBack, and the other methods serve outside callers. Two
 * static callbacks are kept, for the back key and for the current permission request, and each new
 * registration replaces the last. Permission results arrive as code 0, 1 or 2 with a JSON array of
 * permission names.
 */
package com.talvilin.universalsdk;

import android.content.Intent;
import android.util.Log;

import com.talvilin.aihelp.ELvaChatServiceHelper;
import com.talvilin.appsflyer.AppsflyerHelper;
import com.talvilin.facebook.FacebookHelper;
import com.talvilin.facebook.callback.IFacebookLoginCallback;
import com.talvilin.facebook.callback.IFacebookLogoutCallback;
import com.talvilin.firebase.FireBaseAnalyticsHelper;
import com.talvilin.google_services.GoogleServicesHelper;
import com.talvilin.google_services.callback.IGoogleLoginCallback;
import com.talvilin.google_services.callback.IGoogleLogoutCallback;
import com.talvilin.googlebilling.GoogleBillingHelper;
import com.talvilin.googlebilling.callback.IPayCallBack;
import com.talvilin.googlebilling.callback.IQuerySkuDetailsCallback;
import com.talvilin.permissions.OnPermissionListener;
import com.talvilin.permissions.PermissionsHelper;
import com.talvilin.permissions.callback.IPermissionCallback;
import com.talvilin.universalsdk.callback.IAppsflyerInitCallback;
import com.talvilin.universalsdk.callback.IKeyBackPressCallback;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class InteractiveHelper {
    public static final String TAG = "InteractiveHelper";
    public static IKeyBackPressCallback onKeyBackPressCallback;

    public static IPermissionCallback onPermissionCallback;

    /**
     * The helpers are initialized in a fixed order when the activity is created, with billing
     * last. AppsFlyer is not initialized here and needs initAppsFlyer.
     */
    public static void onCreate() {
        GoogleServicesHelper.init();
        FacebookHelper.init();
        ELvaChatServiceHelper.init();
        FireBaseAnalyticsHelper.init();
        Log.i(TAG, "11111111111111111111111111111");
        GoogleBillingHelper.init();
        Log.i(TAG, "222222222222222222222222222222");
    }

    public static void onDestroy() {
    }

    /**
     * Each activity result goes to both the Google and the Facebook helper.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        GoogleServicesHelper.onActivityResult(requestCode, resultCode, data);
        FacebookHelper.onActivityResult(requestCode, resultCode, data);
    }

    //AppsFlyer Init
    public static void initAppsFlyer(IAppsflyerInitCallback iAppsflyerInitCallback){
        AppsflyerHelper.init(iAppsflyerInitCallback);
    }

    public static void googleLogin(IGoogleLoginCallback callback) {
        GoogleServicesHelper.signIn(callback);
    }

    public static void googleLogout(IGoogleLogoutCallback callback) {
        GoogleServicesHelper.signOut(callback);
    }

    public static void facebookLogin(IFacebookLoginCallback callback) {
        FacebookHelper.signIn(callback);
    }

    public static void facebookLogout(IFacebookLogoutCallback callback) {
        FacebookHelper.signOut(callback);
    }

    /**
     * Only one back-key listener is kept; a later call replaces the earlier one, and null removes
     * it.
     */
    public static void addKeyBackListener(IKeyBackPressCallback callback) {
        onKeyBackPressCallback = callback;
    }

    public static void onPressKeyBack() {
        Log.i(TAG, "------------------------- onPressKeyBack");
        // With no listener registered, a back press is only logged.
        if (onKeyBackPressCallback != null)
            onKeyBackPressCallback.onKeyPress();
    }

    public static void trackEvent(String eventName) {
        FireBaseAnalyticsHelper.trackEvent(eventName);
    }

    public static void querySkuDetals(IQuerySkuDetailsCallback iQuerySkuDetailsCallback) {
        GoogleBillingHelper.querySkuDetals(iQuerySkuDetailsCallback);
    }

    public static void Pay(String productId, String developerPayload, IPayCallBack iPayCallBack) {
        GoogleBillingHelper.Pay(developerPayload, productId, iPayCallBack);
    }

    public static void consume() {
        GoogleBillingHelper.consumeAsyncCurrent();
    }

    public static void consumeWithOrder(String token,String productId){
        GoogleBillingHelper.comsumeAsync(productId, token);
    }
    /**
     * 调用权限接口
     *
     * @param permission 权限名称
     * @param callback   调用接口
     */
    public static void requestPermissions(String permission, IPermissionCallback callback) {
        // The anonymous listener reads this static field when the result arrives. A second request
        // made before the first finishes therefore sends both results to the second callback.
        onPermissionCallback = callback;
        // The input is split on a literal pipe, so
        // "android.permission.CAMERA|android.permission.RECORD_AUDIO" gives two names. A string
        // made only of pipes gives an empty array, and then nothing is requested and the callback
        // is never called.
        String[] permissionNames = permission.split("\\|");
        if (permissionNames.length > 0) {
            PermissionsHelper.requestPermissions(permissionNames, new OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    Log.e(TAG, "权限通过");
                    if (onPermissionCallback != null) {
                        // Code 0 comes with an empty message.
                        onPermissionCallback.onResult(0, "");
                    }
                }

                @Override
                public void onPermissionDenied(String... array) {
                    Log.e(TAG, "拒绝了权限" + Arrays.toString(array));
                    // Denied names become a JSON array string such as
                    // ["android.permission.CAMERA"], sent with code 1.
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < array.length; i++) {
                        try {
                            jsonArray.put(i, array[i]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (onPermissionCallback != null) {
                        onPermissionCallback.onResult(1, jsonArray.toString());
                    }
                }

                @Override
                public void onRationalShow(String... permissions) {
                    Log.e(TAG, "需要到系统设置开启的权限: " + Arrays.toString(permissions));
                    // Permanently denied names are sent with code 2 in the same JSON array form.
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < permissions.length; i++) {
                        try {
                            jsonArray.put(i, permissions[i]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (onPermissionCallback != null) {
                        onPermissionCallback.onResult(2, jsonArray.toString());
                    }
                }
            });
        }
    }
}
