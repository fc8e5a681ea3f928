/*
 * Unity host activity that publishes itself as a static instance, logs the app's signing key
 * hashes, and forwards creation, destruction, activity results and back-key presses to
 * InteractiveHelper.
 */
package com.talvilin.universalsdk;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayerActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MainActivity extends UnityPlayerActivity {
    public static MainActivity mainActivity;

    public static MainActivity getInstance() {
        return mainActivity;
    }

    private void logKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Each signing certificate is hashed with SHA-1 (the "SHA" algorithm name) and
            // Base64-encoded. If the package or algorithm is missing, nothing is logged.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.e("tyl", "KeyHash=======================================" + hash);
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        InteractiveHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance is published before super.onCreate, so code that runs during start-up can
        // already reach it through getInstance.
        mainActivity = this;
        super.onCreate(savedInstanceState);
        logKeyHash();
        InteractiveHelper.onCreate();
    }

    @Override
    public void onDestroy() {
        // Helper teardown runs before the activity's own onDestroy.
        InteractiveHelper.onDestroy();
        super.onDestroy();
    }

   @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("MainActivity", "onKeyDown");
        if(keyCode == KeyEvent.KEYCODE_BACK){
            InteractiveHelper.onPressKeyBack();
        }
        // The back key still goes to the superclass after the listener is notified, so its default
        // handling still happens.
        return super.onKeyDown(keyCode, event);
    }
}
