/*
 * Reports the outcome of a Facebook sign-out as success or an error message.
 */
package com.talvilin.facebook.callback;

public interface IFacebookLogoutCallback
{
    void onSuccess();
    void onError(String error);
}
