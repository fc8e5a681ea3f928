/*
 * Receives the result of a SKU details query as one string, or an error string.
 */
package com.talvilin.googlebilling.callback;

public interface IQuerySkuDetailsCallback {
    void onSuccess(String skuDetails);

    void onError(String error);
}
