/*
 * Drives Facebook login, logout and share through the project's helpers. Each screen they start is
 * read from the activity's shadow and answered with Host.answer on its request code. Every
 * callback call lands as a string in one shared list, so the expected lists fix the order across
 * callbacks. The login tests show that a successful login is kept and answered without a screen
 * until logout or expiry.
 */
package com.talvilin.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talvilin.facebook.callback.IFacebookLoginCallback;
import com.talvilin.facebook.callback.IFacebookLogoutCallback;
import com.talvilin.facebook.callback.IFacebookShareCallback;
import com.talvilin.universalsdk.Host;
import com.talvilin.universalsdk.InteractiveHelper;
import com.talvilin.universalsdk.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private final List<String> calls = new ArrayList<>();
    private ShadowActivity activity;
    private IFacebookLoginCallback login;

    @Before
    public void launch() {
        MainActivity main = Host.launch();
        activity = shadowOf(main);
        // Logs out with no callback so each test begins with no kept login, and the first
        // facebookLogin below starts a screen.
        InteractiveHelper.facebookLogout(null);
        login = Host.callback(IFacebookLoginCallback.class, calls::add);
    }

    @Test
    public void loginIsKeptUntilLogout() {
        InteractiveHelper.facebookLogin(login);
        ShadowActivity.IntentForResult screen = activity.getNextStartedActivityForResult();
        assertEquals(List.of("public_profile"), screen.intent.getStringArrayListExtra("permissions"));
        Host.answer(screen.requestCode, Activity.RESULT_OK, "user_id=100001", "token=fb-token");

        // With the login kept, this call answers onSuccess with the stored id and token and starts
        // no screen, which the null check confirms.
        InteractiveHelper.facebookLogin(login);
        assertNull(activity.getNextStartedActivityForResult());
        InteractiveHelper.facebookLogout(Host.callback(IFacebookLogoutCallback.class, calls::add));
        InteractiveHelper.facebookLogin(login);
        // After logout, a new login screen is started again, with the same request code as the
        // first.
        assertEquals(screen.requestCode, activity.getNextStartedActivityForResult().requestCode);
        assertEquals(List.of("onSuccess(100001, fb-token)", "onSuccess(100001, fb-token)", "onSuccess()"), calls);
    }

    @Test
    public void cancelledFailedAndExpiredLogins() {
        InteractiveHelper.facebookLogin(login);
        int requestCode = activity.getNextStartedActivityForResult().requestCode;
        // Host.answer calls onActivityResult directly, so one started screen can be answered three
        // times. A cancel gives onCancel, and an error extra gives onError with its text.
        Host.answer(requestCode, Activity.RESULT_CANCELED);
        Host.answer(requestCode, Activity.RESULT_OK, "error=no network");
        Host.answer(requestCode, Activity.RESULT_OK, "user_id=100001", "token=old", "expires_in=0");
        // The expires_in=0 login was reported but not kept, so this call asks again through a new
        // screen.
        InteractiveHelper.facebookLogin(login);
        assertEquals(requestCode, activity.getNextStartedActivityForResult().requestCode);
        assertEquals(List.of("onCancel()", "onError(no network)", "onSuccess(100001, old)"), calls);
    }

    @Test
    public void shareStartsTheScreenWithTheLinkAndReportsItsAnswer() {
        FacebookHelper.share("https://example.com/game", "My game", "Come and play",
                Host.callback(IFacebookShareCallback.class, calls::add));
        ShadowActivity.IntentForResult screen = activity.getNextStartedActivityForResult();
        Intent intent = screen.intent;
        assertEquals("https://example.com/game", intent.getStringExtra("url"));

        Host.answer(screen.requestCode, Activity.RESULT_OK);
        Host.answer(screen.requestCode, Activity.RESULT_CANCELED);
        Host.answer(screen.requestCode, Activity.RESULT_OK, "error=not shared");
        assertEquals(List.of("onSuccess()", "onCancel()", "onError(not shared)"), calls);
    }
}
