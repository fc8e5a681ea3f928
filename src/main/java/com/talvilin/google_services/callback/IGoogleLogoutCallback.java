/*
 * Reports a sign-out outcome: plain success, or an error code.
 */
package com.talvilin.google_services.callback;

public interface IGoogleLogoutCallback {

	void onSuccess(); 

	void onError(String errorCode);
}
