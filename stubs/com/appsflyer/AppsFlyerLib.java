package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the AppsFlyer SDK, with no server: it keeps the dev key and listeners, gives this
 * install an id kept in the app's SharedPreferences, and logs each event as it would send it.
 */
public class AppsFlyerLib {
    public static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private AppsFlyerInAppPurchaseValidatorListener validatorListener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * The listener is kept but never called here, since no validation ever runs.
     */
    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        validatorListener = listener;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        Log.i(TAG, "init with dev key " + devKey);
        return this;
    }

    public void startTracking(Application application) {
        Log.i(TAG, "tracking " + application.getPackageName() + " for dev key " + devKey
                + ", install " + getAppsFlyerUID(application));
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        String uid = preferences.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            preferences.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void setDebugLog(boolean debugLog) {
        Log.i(TAG, "debug log " + debugLog);
    }

    /**
     * Only logs the event, sorted by key, where the SDK sends it to AppsFlyer.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "event " + eventName + " " + new TreeMap<>(eventValues));
    }
}
