/*
 * Wires the AppsFlyer SDK into the app and sends its analytics events. init must run first. It
 * fills the product-to-revenue table, stores the caller's callback, registers purchase-validation
 * and conversion listeners, starts tracking and reports the AppsFlyer UID back. Each track method
 * then builds a small parameter map and sends one named event through the shared AppsFlyerLib
 * singleton, using MainActivity's application context. trackPurchase reads its revenue from the
 * static table that init filled.
 */
package com.talvilin.appsflyer;

import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.talvilin.universalsdk.MainActivity;
import com.talvilin.universalsdk.R;
import com.talvilin.universalsdk.callback.IAppsflyerInitCallback;

import java.util.HashMap;
import java.util.Map;

public class AppsflyerHelper
{
    public static final String TAG = "AppsflyerHelper";

    /**
     * Shared with the conversion listener below, which reads it when install conversion fails;
     * each init call replaces it.
     */
    public static IAppsflyerInitCallback mCallback;

    // Product id -> revenue in USD
    public static HashMap<String, String> mLookup = new HashMap<>();

    public static void init(IAppsflyerInitCallback callback)
    {
        // Re-running init puts the same keys again, so repeated calls overwrite these entries
        // rather than add to them; revenues are kept as strings and passed on unchanged by
        // trackPurchase.
        mLookup.put("diamonds_1", " 0.99");
        mLookup.put("diamonds_2", "4.99");
        mLookup.put("diamonds_3", "9.99");
        mLookup.put("diamonds_4", "19.99");
        mLookup.put("diamonds_5", "49.99");
        mLookup.put("diamonds_6", "99.99");

        mCallback = callback;

        // An object to listen to the Attribution conversion data response
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionFailure(String s) {
                // Only install-conversion failure reaches the caller; the other listener methods
                // below just log what they receive.
                if(mCallback != null)
                {
                    mCallback.onError(s);
                }
            }

            @Override
            public void onInstallConversionDataLoaded(Map<String, String> map)
            {
                for(String key : map.keySet())
                {
                    Log.d(TAG, "onInstallConversionDataLoaded: " + key + " = " + map.get(key));
                }
            }
            @Override
            public void onAppOpenAttribution(Map<String, String> map)
            {
                for(String key : map.keySet())
                {
                    Log.d(TAG, "onAppOpenAttribution: " + key + " = " + map.get(key));
                }
            }

            @Override
            public void onAttributionFailure(String s)
            {
                Log.d(TAG, "error onAttributionFailure : "+ s);
            }
        };

        // Be sure to use the correct BaseActivity or Activity
        AppsFlyerLib.getInstance().registerValidatorListener(MainActivity.getInstance().getApplicationContext(),
                new AppsFlyerInAppPurchaseValidatorListener()
                {
                    @Override
                    public void onValidateInApp() {
                        Log.d(TAG, "Purchase validated successfully");
                    }
                    @Override
                    public void onValidateInAppFailure(String error) {
                        Log.d(TAG, "onValidateInAppFailure called: " + error);
                    }
                });
        // Initialize SDK
        String af_devkey = MainActivity.getInstance().getString(R.string.appsflyer_dev_key);
        // The conversion listener is handed to the SDK here, so its methods are tied to this init
        // call.
        AppsFlyerLib.getInstance().init(af_devkey, conversionListener, MainActivity.getInstance().getApplicationContext());
        // Start SDK
        AppsFlyerLib.getInstance().startTracking(MainActivity.getInstance().getApplication());

        // onSuccess is called synchronously right after startTracking, so a later
        // onInstallConversionFailure can still reach the same callback through onError.
        if(mCallback != null)
        {
            String appsflyerUUID = AppsFlyerLib.getInstance().getAppsFlyerUID(MainActivity.getInstance());
            mCallback.onSuccess(appsflyerUUID);
        }

        AppsFlyerLib.getInstance().setDebugLog(true);
    }

    public static void trackLevel02()
    {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The level is sent as the string "2", not a number; trackLevel10 has the same shape with
        // "10".
        eventValue.put("af_level_achieved", "2");
        AppsFlyerLib.getInstance().trackEvent(
                MainActivity.getInstance().getApplicationContext(),
                "level02",
                eventValue);
    }

    public static void trackLevel10()
    {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_level_achieved", "10");
        AppsFlyerLib.getInstance().trackEvent(
                MainActivity.getInstance().getApplicationContext(),
                "level10",
                eventValue);
    }

    public static void trackLogin()
    {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_login", "1");
        AppsFlyerLib.getInstance().trackEvent(
                MainActivity.getInstance().getApplicationContext(),
                "login",
                eventValue);
    }

    public static void trackPurchase(String productID)
    {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_content_id", productID);
        eventValue.put("af_currency", "USD");
        // Revenue comes from the table filled in init: trackPurchase("diamonds_3") sends
        // af_revenue "9.99". For an id not in the table, HashMap.get returns null, so the revenue
        // entry is null. Calling before init finds the table empty.
        eventValue.put("af_revenue", mLookup.get(productID));
        AppsFlyerLib.getInstance().trackEvent(MainActivity.getInstance().getApplicationContext(), "af_purchase", eventValue);
    }
}
