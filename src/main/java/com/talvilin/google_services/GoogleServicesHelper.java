/*
 * Handles Google sign-in and sign-out through static state. init checks the web client id, then
 * builds one GoogleSignInClient that asks for an ID token. signIn stores the caller's callback and
 * launches the sign-in activity under RC_SIGN_IN. The host must forward activity results to
 * onActivityResult, which reports the account id and ID token or a status code. signOut reports
 * once the client's sign-out task completes.
 */
package com.talvilin.google_services;

import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.talvilin.google_services.callback.IGoogleLoginCallback;
import com.talvilin.google_services.callback.IGoogleLogoutCallback;
import com.talvilin.universalsdk.MainActivity;
import com.talvilin.universalsdk.R;

public class GoogleServicesHelper
{
    public static final String TAG = "GoogleServicesHelper";

    /**
     * Request code used both to launch sign-in and to recognise its result in onActivityResult.
     */
    public static final int RC_SIGN_IN = 9002;

    public static GoogleSignInClient mGoogleSignInClient;

    public static IGoogleLoginCallback mLoginCallback;
    public static IGoogleLogoutCallback mLogoutCallback;

    public static void init()
    {
        // A bad id only shows a toast; init carries on and still builds the client.
        validateServerClientID();
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(MainActivity.getInstance().getString(R.string.default_web_client_id))
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(MainActivity.getInstance(), gso);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results with any other request code are ignored, so the host can forward every activity
        // result here.
        if (requestCode == RC_SIGN_IN)
        {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    public static void handleSignInResult(Task<GoogleSignInAccount> completedTask)
    {
        try
        {
            // getResult throws ApiException when sign-in failed, which sends control to the catch
            // block with its status code.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Signed in successfully
            if(mLoginCallback != null) {
                mLoginCallback.onSuccess(account.getId(), account.getIdToken());
            }
        } catch (ApiException e)
        {
            // The ApiException status code indicates the detailed failure reason.
            if(mLoginCallback != null)
            {
                // The caller receives only this text with the numeric status, not the exception
                // itself.
                mLoginCallback.onError("signInResult:failed code=" + e.getStatusCode());
            }
        }
    }

    public static void signIn(IGoogleLoginCallback callback)
    {
        mLoginCallback = callback;

        // init must run first or mGoogleSignInClient is null; the result arrives later through
        // onActivityResult.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        MainActivity.getInstance().startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public static void signOut(IGoogleLogoutCallback callback)
    {
        mLogoutCallback = callback;

        // The listener is tied to MainActivity's lifecycle and calls onSuccess once the task
        // completes.
        mGoogleSignInClient.signOut().addOnCompleteListener(MainActivity.getInstance(),
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if(mLogoutCallback != null)
                        {
                            mLogoutCallback.onSuccess();
                        }
                    }
                });
    }

    public static void validateServerClientID() {
        String serverClientId = MainActivity.getInstance().getString(R.string.default_web_client_id);
        String suffix = ".apps.googleusercontent.com";
        // Whitespace is trimmed first, so "x.apps.googleusercontent.com " with a trailing space
        // passes. An id without the suffix only triggers the toast.
        if (!serverClientId.trim().endsWith(suffix)) {
            String message = "Invalid server client ID in strings.xml, must end with " + suffix;
            Toast.makeText(MainActivity.getInstance(), message, Toast.LENGTH_LONG).show();
        }
    }
}
