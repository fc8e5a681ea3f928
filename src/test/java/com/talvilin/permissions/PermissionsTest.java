/*
 * request() asks through InteractiveHelper and has Host build the prompt activity from the screen
 * that was started. It then answers the prompt, unless the answer is null, which leaves the test
 * to answer it. Each onResult call carries a code and the asked permissions as a JSON array, or an
 * empty string when the code is 0.
 */
package com.talvilin.permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.talvilin.permissions.callback.IPermissionCallback;
import com.talvilin.universalsdk.Host;
import com.talvilin.universalsdk.InteractiveHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    /**
     * Permissions are handed in as one string joined by |.
     */
    private static final String BOTH = Manifest.permission.CAMERA + "|" + Manifest.permission.RECORD_AUDIO;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void launch() {
        Host.launch();
    }

    private void request(String permissions, String answer) {
        InteractiveHelper.requestPermissions(permissions, Host.callback(IPermissionCallback.class, calls::add));
        // Must run before answerPermissions, because it sets Host.permissionPrompt from the
        // started screen.
        Host.nextScreen();
        if (answer != null) {
            Host.answerPermissions(answer);
        }
    }

    @Test
    public void onlyMissingPermissionsAreAskedAndGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        request(BOTH, null);
        // CAMERA is already granted, so only RECORD_AUDIO is asked.
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO},
                shadowOf(Host.permissionPrompt).getLastRequestedPermission().requestedPermissions);
        Host.answerPermissions("grant");
        assertEquals(List.of("onResult(0, )"), calls);
    }

    @Test
    public void deniedPermanentlyDeniedAndCancelled() {
        request(BOTH, "deny");
        // Host answers deny with the rationale flag set and never with it cleared. The expected
        // codes differ, 1 for deny and 2 for never, while a cancel with no results gives 1.
        request(BOTH, "never");
        request(BOTH, "cancel");
        assertEquals(List.of("onResult(1, [\"android.permission.CAMERA\",\"android.permission.RECORD_AUDIO\"])",
                "onResult(2, [\"android.permission.CAMERA\",\"android.permission.RECORD_AUDIO\"])",
                "onResult(1, [\"android.permission.CAMERA\",\"android.permission.RECORD_AUDIO\"])"), calls);
    }

    @Test
    public void allGrantedAlreadyAnswersWithoutPrompt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        request(BOTH, null);
        assertNull(shadowOf(Host.permissionPrompt).getLastRequestedPermission());
        assertEquals(List.of("onResult(0, )"), calls);
    }
}
