package com.talvilin.universalsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.view.KeyEvent;

import com.talvilin.permissions.ReqPermissionsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/**
 * Plays Android and the services' screens for the tests and the start example: launches
 * MainActivity as the launcher would, answers the screens it starts, presses keys and answers
 * permission prompts.
 */
public class Host {
    public static ReqPermissionsActivity permissionPrompt;

    /** A device always signs the package; Robolectric gives it no certificate, so one is set here. */
    public static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3, 4})};
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The next screen the app started, or null; a permission request is launched as Android would. */
    public static Intent nextScreen() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().equals(ReqPermissionsActivity.class.getName())) {
            permissionPrompt = Robolectric.buildActivity(ReqPermissionsActivity.class, intent).setup().get();
        }
        return intent;
    }

    /** Answers MainActivity's activity result as a service's screen would, with string extras. */
    public static void answer(int requestCode, int resultCode, String... keyValues) {
        Intent data = new Intent();
        for (String keyValue : keyValues) {
            String[] pair = keyValue.split("=", 2);
            data.putExtra(pair[0], pair[1]);
        }
        MainActivity.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /** The key's down event, which MainActivity handles; Unity's player would take the up event. */
    public static void pressKey(int keyCode) {
        MainActivity.getInstance().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /** Answers the pending permission prompt: grant, deny (it may ask again), never (denied for good) or cancel. */
    public static void answerPermissions(String how) {
        ShadowActivity.PermissionsRequest request = shadowOf(permissionPrompt).getLastRequestedPermission();
        if (how.equals("cancel")) {
            // The system drops an interrupted request with no results at all.
            permissionPrompt.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, how.equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        for (String permission : request.requestedPermissions) {
            if (how.equals("grant")) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
            }
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setShouldShowRequestPermissionRationale(permission, how.equals("deny"));
        }
        permissionPrompt.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The messages logged under a tag, as an SDK stand-in reports what it was handed. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** A callback object, as the game's scripts hand in, that reports each call as "method(arg, …)". */
    public static <T> T callback(Class<T> type, Consumer<String> calls) {
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                String[] values = new String[args == null ? 0 : args.length];
                for (int i = 0; i < values.length; i++) {
                    values[i] = String.valueOf(args[i]);
                }
                calls.accept(method.getName() + "(" + String.join(", ", values) + ")");
                return null;
            }
        };
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
    }
}
