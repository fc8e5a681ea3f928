/*
 * Receives purchase outcomes: success and onRePay carry order id, purchase token and JSON text,
 * while error carries only product id and JSON.
 */
package com.talvilin.googlebilling.callback;

public interface IPayCallBack {
    void onSuccess(String productId, String orderID, String purchaseToken, String jsonStr);

    void onError(String productId, String jsonStr);

    void onRePay(String productId, String orderID, String purchaseToken, String jsonStr);
}
