package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK: starts the login screen for a result, which carries "user_id",
 * "token" and optionally "expires_in" (seconds, 60 days when absent), all strings.
 */
public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    private static final long DEFAULT_EXPIRES_IN = 60L * 24 * 60 * 60;
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginBehavior loginBehavior;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback, data -> {
            if (data == null || !data.hasExtra("user_id") || !data.hasExtra("token")) {
                throw new FacebookException("login result holds no access token");
            }
            String expires = data.getStringExtra("expires_in");
            long expiresIn = expires == null ? DEFAULT_EXPIRES_IN : Long.parseLong(expires);
            AccessToken token = new AccessToken(data.getStringExtra("token"), data.getStringExtra("user_id"),
                    System.currentTimeMillis() + expiresIn * 1000);
            AccessToken.setCurrentAccessToken(token);
            return new LoginResult(token);
        });
    }

    /**
     * Starts an activity for this custom action, where the SDK opens Facebook's own login, so some
     * installed activity must handle the action or the start throws ActivityNotFoundException.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions))
                .putExtra("login_behavior", String.valueOf(loginBehavior));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
