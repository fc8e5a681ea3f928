package com.appsflyer;

/** Stand-in for the AppsFlyer SDK: would hear purchase validation from its server, of which there is none here. */
public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
