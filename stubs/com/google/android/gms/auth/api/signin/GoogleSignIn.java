package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/** Stand-in for Google sign-in (Play services): makes the client and reads the sign-in screen's answer, "id" and "idToken" or a "status" code, as strings. */
public class GoogleSignIn {
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_ID_TOKEN = "idToken";
    private static final String EXTRA_STATUS = "status";
    private static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && data.hasExtra(EXTRA_ID) && data.hasExtra(EXTRA_ID_TOKEN)) {
            return new Task<>(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                    data.getStringExtra(EXTRA_ID_TOKEN)), null);
        }
        String status = data == null ? null : data.getStringExtra(EXTRA_STATUS);
        return new Task<>(null, new ApiException(status == null ? SIGN_IN_CANCELLED : Integer.parseInt(status)));
    }
}
