package com.ljoy.chatbot.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for the AIHelp support chat SDK, with no chat server: init keeps the keys, and
 * showElva logs the chat it would open.
 */
public class ELvaChatServiceSdk {
    public static final String TAG = "ELvaChatServiceSdk";

    public interface OnInitializationCallback {
        void onInitialized();
    }

    private static OnInitializationCallback initializationCallback;
    private static String appKey;
    private static String name;

    public static void setOnInitializedCallback(OnInitializationCallback callback) {
        initializationCallback = callback;
    }

    /**
     * The activity argument is ignored, and the callback, if set, runs at once, before init
     * returns.
     */
    public static void init(Activity activity, String key, String domain, String appId) {
        appKey = key;
        Log.i(TAG, "init app " + appId + " at " + domain);
        if (initializationCallback != null) {
            initializationCallback.onInitialized();
        }
    }

    public static void setName(String gameName) {
        name = gameName;
    }

    public static void showElva(String userName, String userId, String serverId, String playerLevel,
                                HashMap<String, Object> config) {
        if (appKey == null) {
            Log.e(TAG, "showElva before init");
            return;
        }
        Log.i(TAG, "chat for " + name + ": user " + userName + " (" + userId + "), server " + serverId
                + ", level " + playerLevel + ", " + config);
    }
}
