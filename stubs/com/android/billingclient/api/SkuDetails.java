package com.android.billingclient.api;

/** Stand-in for Google Play Billing: one product of the local store's catalogue. */
public class SkuDetails {
    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalPrice() {
        return price;
    }
}
