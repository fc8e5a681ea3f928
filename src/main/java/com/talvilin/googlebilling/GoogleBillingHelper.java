/*
 * Wraps one Play Billing client held in static fields, so all methods share one connection, one
 * pending SKU and one pair of result callbacks. init must run first: it builds the client with the
 * purchase-update listener and starts the connection. A purchase runs Pay, an asynchronous
 * SKU-details query, a check for an unconsumed purchase of that SKU, then launchBillingFlow; the
 * result arrives in the init listener, which fills curPurchase and calls IPayCallBack. Consumption
 * is a separate step through consumeAsync, consumeAsyncCurrent or comsumeAsync, and each
 * successful consume is reported to AppsflyerHelper. querySkuDetals separately turns details for a
 * fixed SKU list into JSON.
 */
package com.talvilin.googlebilling;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.talvilin.appsflyer.AppsflyerHelper;
import com.talvilin.googlebilling.callback.IPayCallBack;
import com.talvilin.googlebilling.callback.IQuerySkuDetailsCallback;
import com.talvilin.universalsdk.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleBillingHelper {
    public static final String TAG = "GoogleBillingHelper";

    /**
     * Created only by init; Pay, comsumeAsync and querySkuDetals use it without a null check, so
     * they need init to have run.
     */
    public static BillingClient mBillingClient = null;

    /**
     * Written only by the connection listener in connectionService: true after a setup that
     * returned OK, false after a disconnect. Callers that see false start a new connection but do
     * not wait for it before using the client.
     */
    public static boolean mIsServiceConnected = false; // google服务连接状态

    /**
     * Set by Pay to the first details entry returned for curSku, then passed to launchBillingFlow.
     */
    public static SkuDetails curSkuDetails = null; // 当前商品
    /**
     * Filled by the purchase-update listener in init, or by Pay when an unconsumed purchase of the
     * requested SKU already exists; consumeAsyncCurrent consumes it.
     */
    public static Purchase curPurchase = null; // 当前支付订单
    /**
     * Kept from the last Pay call; handed back in onSuccess and used as the developer payload by
     * consumeAsync(Purchase).
     */
    public static String developPreload; // 开发者预载信息
    /**
     * Used in the log and error callback of the purchase-update listener, so it names the SKU of
     * the most recent Pay even when the update concerns another purchase.
     */
    public static String curSku; // 当前请求的SKU ID

    /**
     * One slot shared by all purchases: each Pay call replaces the callback of the previous one.
     */
    public static IPayCallBack mPayCallback = null;
    /**
     * Replaced on each querySkuDetals call; the listener reads it when the response arrives, so an
     * earlier query still in flight reports to the newest callback.
     */
    public static IQuerySkuDetailsCallback mQueryCallback = null;

    // 支付请求接口
    public static void Pay(String preload, String sku, IPayCallBack callback) {
        // Stores the request in shared state before any asynchronous work, because the SKU-details
        // listener and the purchase-update listener read these fields later instead of receiving
        // them as arguments.
        developPreload = preload;
        curSku = sku;
        mPayCallback = callback;

        Log.i(TAG, "准备购买: " + curSku);
        
        // connectionService only starts the connection; the details query below is issued right
        // away whether or not setup has finished.
        if (!mIsServiceConnected) {
			connectionService();
        }

        // 查询商品详情
        List<String> skuList = new ArrayList<>();
        skuList.add(curSku);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        // The listener does all remaining work; when the response is not OK or the list is empty
        // it only logs, and mPayCallback is not called.
        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Process the result.
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {

                    Log.e(TAG, "BillingClient.querySkuDetailsAsync: OK");

                    if (skuDetailsList != null && skuDetailsList.size() > 0) {

                        // Only the first entry is used, since the query asked for a single SKU.
                        curSkuDetails = skuDetailsList.get((0));

                        // 游戏内手动检查是否有漏单
                        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                        // Before launching a new flow, looks for a purchase of this same SKU that
                        // is PURCHASED but not yet acknowledged, such as one paid earlier and
                        // never consumed.
                        if (purchasesResult.getResponseCode() == BillingResponseCode.OK && purchasesResult.getPurchasesList().size() > 0) {
                            // 有漏单，记录当前sku是否被漏单
                            for (int i = 0; i < purchasesResult.getPurchasesList().size(); i++) {
                                Purchase purchase = purchasesResult.getPurchasesList().get(i);

                                Log.i(TAG, purchase.getSku() + " => 查询到支付情况未消费情况：[" + purchase.getOrderId() + "], PurchaseState:" + purchase.getPurchaseState() + ", Acknowledged: " + purchase.isAcknowledged());

                                // 确认服务端情况后，方可对支付情况进行消费
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged() && curSkuDetails.getSku().equals(purchase.getSku())) {
                                    // 发现未消费的漏单，回调结果，不继续请求支付
                                    Log.w(TAG, purchase.getSku() + " => 查询到支付情况未消费情况：[" + purchase.getOrderId() + "], PurchaseState:" + purchase.getPurchaseState() + ", Acknowledged: " + purchase.isAcknowledged());
                                    // The existing purchase is reported as if new, with the stored
                                    // preload, and the method returns so no second billing flow
                                    // starts; the purchase still has to be consumed afterwards.
                                    curPurchase = purchase;
                                    if(mPayCallback != null) {
                                        mPayCallback.onSuccess(purchase.getSku(), developPreload, purchase.getSignature(), purchase.getOriginalJson());
                                    }
                                    return;
                                }
                            }
                        }
        
                        // 向服务器请求支付
                        BillingResult billingResult1 = launchBillingFlow(curSkuDetails);
                        // This result only tells whether the flow could be shown; the payment
                        // outcome arrives later in the purchase-update listener set up in init.
                        Log.e("GoogleBillingHelper","调起谷歌支付： onSkuDetailsResponse: " + billingResult1.toString());
                    } else {
                        Log.e(TAG, "BillingClient.querySkuDetailsAsync.skuDetailsList is Empty");
                    }
                } else {
                    Log.e(TAG, "BillingClient.querySkuDetailsAsync Fail: " + billingResult.getResponseCode());
                }
            }
        });
    }

    // 按给定的预载信息和支付token确认消费
    public static void comsumeAsync(String payload, String purchaseToken) {
        // Finds the SKU for the token by scanning current INAPP purchases; if several match the
        // last one wins, and if none match sku stays null and that null is what gets reported to
        // AppsflyerHelper.
        String sku = null;
        for (Purchase purchase : mBillingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList()) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                sku = purchase.getSku();
            }
        }
        final String consumedSku = sku;
        // Unlike consumeAsync(Purchase), this uses the caller's payload and token and does not
        // check purchase state or acknowledgement first.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setDeveloperPayload(payload)
                        .setPurchaseToken(purchaseToken)
                        .build();

        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                // Only an OK consume is tracked; a failure is logged with the SKU found above.
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    Log.e(TAG, "确认消费成功");

                    // Appsflyer 上报购买
                    AppsflyerHelper.trackPurchase(consumedSku);
                } else {
                    Log.e(TAG, consumedSku + " => 确认消费失败: " + billingResult.getResponseCode());
                }
            }
        });
    }

    // 重连服务（自动）
    public static void connectionService() {
        // Reached before init, this throws, which also stops every caller that starts a connection
        // through here.
        if (mBillingClient == null) {
            throw new IllegalArgumentException("Please call init(); first!");
        }

        // Each call registers a new listener; mIsServiceConnected is the only field the listener
        // changes.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.
                mIsServiceConnected = false;
                Log.e(TAG, "BillingClient.onBillingServiceDisconnected");
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    mIsServiceConnected = true;

                    Log.e(TAG, "BillingClient.onBillingSetupFinished: OK");

                    // 断开重连后检验漏单情况
                    Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    // After each successful setup, purchases that are PURCHASED but unacknowledged
                    // are only logged here; nothing is consumed or passed to a callback.
                    if (purchasesResult.getResponseCode() == BillingResponseCode.OK && purchasesResult.getPurchasesList().size() > 0) {
                        // 有漏单，仅记录日志
                        for (int i = 0; i < purchasesResult.getPurchasesList().size(); i++) {
                            Purchase purchase = purchasesResult.getPurchasesList().get(i);

                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                                Log.w(TAG, purchase.getSku() + " => 查询到支付情况：[" + purchase.getOrderId() + "], PurchaseState:" + purchase.getPurchaseState() + ", Acknowledged: " + purchase.isAcknowledged());
                            }
                        }
                    }
                } else {
                    Log.e(TAG, "BillingClient.onBillingSetupFinished: " + billingResult.getResponseCode());
                }
            }
        });
    }

    // 支付消费确认
    public static void consumeAsync(@NonNull Purchase purchase) {

        if (mBillingClient == null) {
            throw new IllegalArgumentException("consumeAsync(); error . Please call init(); first!");
        }

        if (!mIsServiceConnected) {
            connectionService();
        }

        // Only a purchase that is PURCHASED and not yet acknowledged is consumed; a pending or
        // already acknowledged one is passed over without any log or callback.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
    
            // The payload is developPreload from the latest Pay call, not one stored with this
            // particular purchase.
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setDeveloperPayload(developPreload)
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
    
            mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String outToken) {
                    // On OK the purchase's SKU is tracked once through AppsflyerHelper; other
                    // codes are only logged.
                    if(billingResult.getResponseCode() == BillingResponseCode.OK)
                    {
                        Log.e(TAG, "确认消费成功");

                        // Appsflyer 上报购买
                        AppsflyerHelper.trackPurchase(purchase.getSku());

                    } else  {
                        Log.e(TAG, purchase.getSku() + " => 确认消费失败: " + billingResult.getResponseCode());
                    }
                }
            });
        }
    }

    /**
     * curPurchase is the purchase last reported through onSuccess, from an OK purchase update or
     * an unconsumed one that Pay found; it stays null until then.
     */
    public static void consumeAsyncCurrent() {
        consumeAsync(curPurchase);
    }

    // （必须调用）初始化
    public static void init() {
        // The listener attached here is the only place that receives the result of
        // launchBillingFlow, so init must run before Pay for any payment result to be delivered.
        mBillingClient = BillingClient.newBuilder(MainActivity.getInstance())
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
                        Log.i(TAG, "111111111111 购买回调: " + billingResult.getResponseCode());

                        // An OK result with a null list does nothing, and so does an OK result
                        // with an empty list.
                        if (billingResult.getResponseCode() == BillingResponseCode.OK
                               && purchases != null) {

                            // Only the first purchase is stored and reported; any further entries
                            // in the list are ignored.
                            if (purchases.size() > 0) {

                                // 只处理当前订单
                                curPurchase = purchases.get(0);

                                Log.i(TAG, "付款成功: " + curPurchase.getSku());
                                if (mPayCallback != null) {
                                    mPayCallback.onSuccess(curPurchase.getSku(), developPreload, curPurchase.getSignature(), curPurchase.getOriginalJson());
                                }
                            }
                        } else if (billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED) {
                            // 处理已经拥有过的漏单
                            Log.i(TAG, curSku + " => 有未被消费掉的支付");
        
                            // 游戏内手动检查是否有漏单
                            Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                            // For ITEM_ALREADY_OWNED, every PURCHASED and unacknowledged INAPP
                            // purchase is reported through onRePay with its token, not only the
                            // one for curSku, and curPurchase is left unchanged.
                            if (purchasesResult.getResponseCode() == BillingResponseCode.OK && purchasesResult.getPurchasesList().size() > 0) {
                                // 有漏单，回调补单
                                for (int i = 0; i < purchasesResult.getPurchasesList().size(); i++) {
                                    Purchase purchase = purchasesResult.getPurchasesList().get(i);

                                    // 确认服务端情况后，方可对支付情况进行消费
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                                        Log.w(TAG, purchase.getSku() + " => 查询到支付情况未消费情况：[" + purchase.getOrderId() + "], PurchaseState:" + purchase.getPurchaseState() + ", Acknowledged: " + purchase.isAcknowledged());
                                        if(mPayCallback != null) {
                                            mPayCallback.onRePay(purchase.getSku(), purchase.getPurchaseToken(), purchase.getSignature(), purchase.getOriginalJson());
                                        }
                                    }
                                }
                            }
                        } else {
                            // Handle any other error responses.
                            Log.i(TAG, "购买回调失败： " + billingResult.getResponseCode());
        
                            // Any other code, such as a cancel or an unavailable service, goes to
                            // onError with curSku and the numeric code turned into a string.
                            if (mPayCallback != null) {
                                mPayCallback.onError(curSku, String.valueOf(billingResult.getResponseCode()));
                            }
                        }
                    }
                })
                .enablePendingPurchases()
                .build();

        // Starts the first connection right after building, so mIsServiceConnected turns true only
        // once setup reports OK.
        connectionService();
    }

    // 查询当前版本特性
    public static boolean isFeatureSupported(String feature) {
        if (mBillingClient == null) {
            throw new IllegalArgumentException("isFeatureSupported(); error . Please call init(); first!");
        }

        if (!mIsServiceConnected) {
            connectionService();
        }

        // Returns true only for an OK result; any other code returns false after logging the debug
        // message.
        BillingResult billingResult = mBillingClient.isFeatureSupported(feature);
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            return true;
        } else {
            Log.e(TAG, "isFeatureSupported: isFeatureSupported = false , errorMsg : " + billingResult.getDebugMessage());
            return false;
        }
    }
    
    // 调起支付
    public static BillingResult launchBillingFlow(@Nullable SkuDetails skuDetails) {
        if (mBillingClient == null) {
            throw new IllegalArgumentException("launchBillingFlow(); error . Please call init(); first!");
        }

        if (!mIsServiceConnected) {
            connectionService();
        }

        // skuDetails is passed through as given; Pay supplies curSkuDetails, which it sets just
        // before the call.
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        // The flow is shown over the MainActivity instance that init also used to build the
        // client.
        return mBillingClient.launchBillingFlow(MainActivity.getInstance(), flowParams);
    }

    // 查询所有SKU信息
    public static void querySkuDetals(IQuerySkuDetailsCallback callback) {
        mQueryCallback = callback;

        // 查询商品详情
        List<String> skuList = new ArrayList<>();
        // The SKU ids are fixed here; a product outside these six is never returned by this query.
        skuList.add("diamonds_1");
        skuList.add("diamonds_2");
        skuList.add("diamonds_3");
        skuList.add("diamonds_4");
        skuList.add("diamonds_5");
        skuList.add("diamonds_6");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Process the result.
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {

                    Log.e(TAG, "BillingClient.querySkuDetailsAsync: OK");

                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        try {
                            // Builds one object per returned SKU, in the order the details arrive,
                            // e.g. [{"id":"diamonds_1","price":<original price>}], and passes the
                            // array as a string.
                            JSONArray jaSkus = new JSONArray();
                            for (int i = 0; i < skuDetailsList.size(); i++) {
                                SkuDetails obj = skuDetailsList.get(i);

                                JSONObject joSku = new JSONObject();
                                joSku.put("id", obj.getSku());
                                joSku.put("price", obj.getOriginalPrice());
                                jaSkus.put(i, joSku);
                            }

                            if (mQueryCallback != null) {
                                mQueryCallback.onSuccess(jaSkus.toString());
                            }

                        } catch (JSONException e) {
                            // A JSON error goes to onError with its message, so one response never
                            // reaches both onSuccess and onError.
                            Log.e(TAG, e.getMessage());
                            if (mQueryCallback != null) {
                                mQueryCallback.onError(e.getMessage());
                            }
                        }
                    } else {
                        // An OK response with no details is reported as an error rather than as an
                        // empty array.
                        String errorMsg = "BillingClient.querySkuDetailsAsync.skuDetailsList is Empty";
                        Log.e(TAG, errorMsg);
                        if (mQueryCallback != null) {
                            mQueryCallback.onError(errorMsg);
                        }
                    }
                } else {
                    // The error text carries the numeric response code.
                    String errorMsg = "BillingClient.querySkuDetailsAsync Fail: " + billingResult.getResponseCode();
                    Log.e(TAG, errorMsg);
                    if (mQueryCallback != null) {
                        mQueryCallback.onError(errorMsg);
                    }
                }
            }
        });

    }

}
