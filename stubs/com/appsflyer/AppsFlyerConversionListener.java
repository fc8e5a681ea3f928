package com.appsflyer;

import java.util.Map;

/** Stand-in for the AppsFlyer SDK: would hear attribution data from its server, of which there is none here. */
public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
