/*
 * Sends named events to Firebase Analytics through one static instance created from MainActivity.
 */
package com.talvilin.firebase;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvilin.universalsdk.MainActivity;

public class FireBaseAnalyticsHelper
{
    public static final String TAG = "FireBaseAnalyticsHelper";

    public static FirebaseAnalytics mFirebaseAnalytics;

    public static void init()
    {
        Log.i(TAG,"Firebase \u521d\u59cb\u5316");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.getInstance());
    }

    public static void trackEvent(String event)
    {
        Bundle bundle = new Bundle();
        // init must run first or mFirebaseAnalytics is null; each event goes out with an empty
        // parameter bundle.
        mFirebaseAnalytics.logEvent(event, bundle);
    }
}
