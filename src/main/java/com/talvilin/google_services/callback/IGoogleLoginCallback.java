/*
 * Reports a sign-in outcome: account and token, or an error code.
 */
package com.talvilin.google_services.callback;

public interface IGoogleLoginCallback {

	void onSuccess(String account,String token);

	void onError(String errorCode);
}
