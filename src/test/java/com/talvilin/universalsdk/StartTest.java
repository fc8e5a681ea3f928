/*
 * Checks what launching MainActivity sets up and how the back key reaches a listener registered
 * through InteractiveHelper.
 */
package com.talvilin.universalsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.talvilin.facebook.FacebookHelper;
import com.talvilin.firebase.FireBaseAnalyticsHelper;
import com.talvilin.google_services.GoogleServicesHelper;
import com.talvilin.googlebilling.GoogleBillingHelper;
import com.talvilin.universalsdk.callback.IKeyBackPressCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launchingMainActivityInitialisesEveryHelper() {
        // These fields are static and may hold values from an earlier launch. They are cleared so
        // the checks below show that this launch sets them.
        GoogleServicesHelper.mGoogleSignInClient = null;
        FacebookHelper.mCallbackManager = null;
        FacebookHelper.mShareDialog = null;
        FireBaseAnalyticsHelper.mFirebaseAnalytics = null;
        GoogleBillingHelper.mBillingClient = null;
        GoogleBillingHelper.mIsServiceConnected = false;

        Host.launch();

        assertNotNull(GoogleServicesHelper.mGoogleSignInClient);
        assertNotNull(FacebookHelper.mCallbackManager);
        assertNotNull(FacebookHelper.mShareDialog);
        // Launch writes exactly one message under the chat SDK's tag; ServicesTest relies on this
        // count when it reads index 1.
        assertEquals(1, ShadowLog.getLogsForTag("ELvaChatServiceSdk").size());
        assertNotNull(FireBaseAnalyticsHelper.mFirebaseAnalytics);
        assertNotNull(GoogleBillingHelper.mBillingClient);
        assertTrue(GoogleBillingHelper.mIsServiceConnected);
    }

    @Test
    public void backKeyReachesTheListenerOncePerPress() {
        Host.launch();
        List<String> calls = new ArrayList<>();
        InteractiveHelper.addKeyBackListener(Host.callback(IKeyBackPressCallback.class, calls::add));

        Host.pressKey(KeyEvent.KEYCODE_BACK);
        // Only the back key reaches the listener; volume up adds nothing.
        Host.pressKey(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(List.of("onKeyPress()"), calls);

        // A null listener stops further back presses from being reported.
        InteractiveHelper.addKeyBackListener(null);
        Host.pressKey(KeyEvent.KEYCODE_BACK);
        assertEquals(1, calls.size());
    }
}
