/*
 * Connects the app to Facebook login and link sharing through static state. init creates one
 * CallbackManager, registers a login callback with LoginManager and a share callback on a
 * ShareDialog bound to MainActivity. Both results come back only when the host activity forwards
 * its results to onActivityResult. signIn, signOut and share first store the caller's callback in
 * a static field, so only the most recent caller of each is notified.
 */
package com.talvilin.facebook;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.talvilin.facebook.callback.IFacebookLoginCallback;
import com.talvilin.facebook.callback.IFacebookLogoutCallback;
import com.talvilin.facebook.callback.IFacebookShareCallback;
import com.talvilin.universalsdk.MainActivity;

import java.util.Arrays;

public class FacebookHelper {
    public static final String TAG = "FacebookHelper";
    /**
     * Created in init and needed by onActivityResult; both the login and the share callbacks are
     * registered on it.
     */
    public static CallbackManager mCallbackManager;
    public static ShareDialog mShareDialog;

    public static IFacebookLoginCallback mLoginCallback;
    public static IFacebookLogoutCallback mLogoutCallback;
    public static IFacebookShareCallback mShareCallback;

    public static void init()
    {
        mCallbackManager = CallbackManager.Factory.create();
        // Callback registration
        if(mCallbackManager != null)
        {
            // Set the login behavior
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);

            // Registered once per init call. Each result goes to whichever mLoginCallback is
            // stored at that moment; when the field is null, the result is only logged.
            LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.i(TAG, "onSuccess");

                    if (mLoginCallback != null) {
                        mLoginCallback.onSuccess(loginResult.getAccessToken().getUserId(),
                                loginResult.getAccessToken().getToken());
                    }
                }

                @Override
                public void onCancel() {
                    Log.i(TAG, "onCancel");
                    if (mLoginCallback != null) {
                        mLoginCallback.onCancel();
                    }
                }

                @Override
                public void onError(FacebookException exception) {
                    Log.i(TAG, "onError : " + exception.getMessage());
                    if (mLoginCallback != null) {
                        mLoginCallback.onError(exception.getMessage());
                    }
                }
            });

            // Bound to the activity instance current when init ran, and share reuses it for every
            // later dialog.
            mShareDialog = new ShareDialog(MainActivity.getInstance());
            mShareDialog.registerCallback(
                    mCallbackManager,
                    new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            if (mShareCallback != null) {
                                mShareCallback.onSuccess();
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (mShareCallback != null) {
                                mShareCallback.onCancel();
                            }
                        }

                        @Override
                        public void onError(FacebookException error) {
                            if (mShareCallback != null) {
                                mShareCallback.onError(error.getMessage());
                            }
                        }
                    });
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the host activity's result handling after init. Without it the
        // registered login and share callbacks are not reached, and before init mCallbackManager
        // is null.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public static void share(String url, String title, String description, IFacebookShareCallback callback)
    {
        mShareCallback = callback;

        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .setContentTitle(title)
                .setContentDescription(description)
                .build();

        // Use the dialog that has the share callback registered
        if (mShareDialog != null) {
            mShareDialog.show(shareLinkContent);
        } else {
            // Reached only when init has not created mShareDialog; this helper registers no share
            // callback for this path.
            ShareDialog.show(MainActivity.getInstance(), shareLinkContent);
        }
    }

    public static void signIn(IFacebookLoginCallback callback)
    {
        mLoginCallback = callback;

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A cached token that has not expired counts as signed in, so success is reported at once
        // with no login UI. Otherwise the result arrives later through the registered login
        // callback.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();

        if(isLoggedIn)
        {
            if(mLoginCallback != null)
            {
                mLoginCallback.onSuccess(accessToken.getUserId(), accessToken.getToken());
            }
        }
        else
        {
            // Requests only the public_profile read permission; the outcome comes back through
            // onActivityResult.
            LoginManager.getInstance().logInWithReadPermissions(MainActivity.getInstance(), Arrays.asList("public_profile"));
        }
    }

    public static void signOut(IFacebookLogoutCallback callback)
    {
        mLogoutCallback = callback;
        // Logout happens locally, and success is reported right after logOut returns.
        LoginManager.getInstance().logOut();

        if(mLogoutCallback != null)
        {
            mLogoutCallback.onSuccess();
        }
    }
}
