/*
 * Sign-in is checked end to end: the login screen is started with request code 9002. Answers for
 * that code reach the login callback, while other codes are ignored.
 */
package com.talvilin.google_services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.talvilin.google_services.callback.IGoogleLoginCallback;
import com.talvilin.google_services.callback.IGoogleLogoutCallback;
import com.talvilin.universalsdk.Host;
import com.talvilin.universalsdk.InteractiveHelper;
import com.talvilin.universalsdk.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {
    private final List<String> calls = new ArrayList<>();

    @Test
    public void signInScreenAnswersReachTheCallback() {
        MainActivity activity = Host.launch();
        InteractiveHelper.googleLogin(Host.callback(IGoogleLoginCallback.class, calls::add));
        assertEquals(9002, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        Host.answer(9002, Activity.RESULT_OK, "id=1234", "idToken=token-1");
        // A cancel with no status extra is reported as error code 12501, and status=7 below
        // becomes error code 7.
        Host.answer(9002, Activity.RESULT_CANCELED);
        Host.answer(9002, Activity.RESULT_OK, "status=7");
        // An answer for 9003 reaches MainActivity but adds no call, so the list stays at three.
        Host.answer(9003, Activity.RESULT_OK, "id=1234", "idToken=token-1");
        assertEquals(List.of("onSuccess(1234, token-1)", "onError(signInResult:failed code=12501)",
                "onError(signInResult:failed code=7)"), calls);
    }

    @Test
    public void googleLogoutSucceeds() {
        Host.launch();
        // Logout answers onSuccess before returning, with no screen to answer.
        InteractiveHelper.googleLogout(Host.callback(IGoogleLogoutCallback.class, calls::add));
        assertEquals(List.of("onSuccess()"), calls);
    }
}
