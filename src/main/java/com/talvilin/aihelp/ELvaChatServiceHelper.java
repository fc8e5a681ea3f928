/*
 * Wraps the ELvaChatServiceSdk support chat. init registers an empty initialization callback and
 * starts the SDK with key, domain and id strings from MainActivity's resources. showElva opens the
 * chat tagged with the player's server and vip level.
 */
package com.talvilin.aihelp;

import android.util.Log;

import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.talvilin.universalsdk.MainActivity;
import com.talvilin.universalsdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ELvaChatServiceHelper {
    public static final String TAG = "ELvaChatServiceHelper";

    public static void init()
    {
        // This is registered before the init call below, and its body is empty, so nothing reacts
        // when initialization completes.
        ELvaChatServiceSdk.setOnInitializedCallback(new ELvaChatServiceSdk.OnInitializationCallback() {
            @Override
            public void onInitialized() {
            }
        });
        ELvaChatServiceSdk.init(MainActivity.getInstance(), MainActivity.getInstance().getString(R.string.aiHelp_app_key), MainActivity.getInstance().getString(R.string.aiHelp_domain), MainActivity.getInstance().getString(R.string.aiHelp_app_id));
    }

    public static void showElva(String userName, String userId, String serverId, int vip) {
        Log.i(TAG, "userName: " + userName +  ", userId: " + userId + ", serverId: " + serverId + ", vip: " + vip);
        Map<String, Object> customizations = new HashMap<>();
        List<String> tags = new ArrayList<>();
        // Tags are prefixed strings: serverId "12" and vip 3 give the tags "s12" and "vip3".
        tags.add("s" + serverId);
        tags.add("vip" + vip);
        customizations.put("elva-tags", tags);
        // The tag list ends up two maps deep: "elva-custom-metadata" maps to a map whose
        // "elva-tags" key holds the list.
        HashMap<String, Object> keywordsCustomizations = new HashMap<>();
        keywordsCustomizations.put("elva-custom-metadata", customizations);
        ELvaChatServiceSdk.setName(MainActivity.getInstance().getString(R.string.app_name));
        // player level is always passed as "1"
        ELvaChatServiceSdk.showElva(userName, userId, serverId, "1", keywordsCustomizations);
    }
}
