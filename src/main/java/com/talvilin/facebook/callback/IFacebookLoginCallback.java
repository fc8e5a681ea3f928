/*
 * Reports a Facebook sign-in result: user id and token, cancel, or error.
 */
package com.talvilin.facebook.callback;

public interface IFacebookLoginCallback
{
    void onSuccess(String userID, String token);
    void onCancel();
    void onError(String error);
}
