package com.facebook;

/** Stand-in for the Facebook SDK: how a login or share screen ended. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
