/*
 * Reports how a Facebook link share ended: success, cancellation or error.
 */
package com.talvilin.facebook.callback;

public interface IFacebookShareCallback
{
    void onSuccess();
    void onCancel();
    void onError(String error);
}
