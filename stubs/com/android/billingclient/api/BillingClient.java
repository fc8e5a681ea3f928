/*
 * Answers every call on the caller's thread before returning, where Play Billing reports through
 * its listeners later. The purchases listener is called inside launchBillingFlow.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google Play Billing's client: a local store on this device, with no Play services
 * behind it. It sells the catalogue below and holds each purchase, in the app's
 * SharedPreferences, until it is consumed. It answers unpaid: a purchase flow ends cancelled.
 */
public class BillingClient {
    public static final String TAG = "BillingClient";

    public interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    /** The game's in-app products and their prices. */
    private static final String[][] CATALOGUE = {
            {"diamonds_1", "$0.99"},
            {"diamonds_2", "$4.99"},
            {"diamonds_3", "$9.99"},
            {"diamonds_4", "$19.99"},
            {"diamonds_5", "$49.99"},
            {"diamonds_6", "$99.99"},
    };

    private static final Set<String> FEATURES = new HashSet<>(
            Arrays.asList("subscriptions", "subscriptionsUpdate", "priceChangeConfirmation"));

    /** No payment can be made here; only a test switches this, by reflection. */
    private static boolean paid = false;

    private final SharedPreferences held;
    private final PurchasesUpdatedListener listener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.held = context.getSharedPreferences("billing_store", Context.MODE_PRIVATE);
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * No effect in this stub; in Play Billing it enables pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "connected"));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String[] product : CATALOGUE) {
            if (SkuType.INAPP.equals(params.skuType) && params.skusList.contains(product[0])) {
                found.add(new SkuDetails(product[0], product[1]));
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        // The skuType argument is ignored and every held purchase is returned, unlike Play
        // Billing, which returns only purchases of the asked type.
        for (Object json : held.getAll().values()) {
            try {
                purchases.add(new Purchase((String) json, sign((String) json)));
            } catch (JSONException e) {
                Log.e(TAG, "unreadable purchase: " + json);
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), purchases);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        for (Purchase purchase : queryPurchases(SkuType.INAPP).getPurchasesList()) {
            if (purchase.getSku().equals(sku)) {
                return answer(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, sku + " is owned"), null);
            }
        }
        // No purchase screen is shown; unless paid is set, every new flow ends USER_CANCELED.
        if (!paid) {
            return answer(new BillingResult(BillingResponseCode.USER_CANCELED, "not paid"), null);
        }
        try {
            String token = UUID.randomUUID().toString();
            String json = new JSONObject()
                    .put("orderId", "GPA.LOCAL-" + UUID.randomUUID())
                    .put("packageName", activity.getPackageName())
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("purchaseToken", token)
                    .put("acknowledged", false)
                    .toString();
            held.edit().putString(token, json).apply();
            return answer(new BillingResult(BillingResponseCode.OK, ""),
                    Collections.singletonList(new Purchase(json, sign(json))));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private BillingResult answer(BillingResult result, List<Purchase> purchases) {
        Log.i(TAG, "purchase flow: " + result);
        listener.onPurchasesUpdated(result, purchases);
        return result;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean owned = held.contains(params.purchaseToken);
        held.edit().remove(params.purchaseToken).apply();
        Log.i(TAG, "consume " + params.purchaseToken + " (payload " + params.developerPayload + "): " + owned);
        responseListener.onConsumeResponse(owned
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "not owned"), params.purchaseToken);
    }

    public BillingResult isFeatureSupported(String feature) {
        return FEATURES.contains(feature)
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.FEATURE_NOT_SUPPORTED, feature + " is not supported");
    }

    /** The store's signature of a purchase: a SHA-256 digest of its JSON, in Base64. */
    private static String sign(String json) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
