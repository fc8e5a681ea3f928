package com.android.billingclient.api;

/** Stand-in for Google Play Billing: told when the local store is connected. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
