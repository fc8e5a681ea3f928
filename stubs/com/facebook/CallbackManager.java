package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Stand-in for the Facebook SDK: hands a login or share screen's activity result to the callback
 * registered for its request code. Cancelled calls onCancel; OK with an "error" extra calls
 * onError; OK otherwise calls onSuccess with the result read from the data.
 */
public class CallbackManager {
    private final Map<Integer, BiConsumer<Integer, Intent>> callbacks = new HashMap<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** For LoginManager and ShareDialog; read may throw FacebookException for a result it can't use. */
    public <RESULT> void registerCallback(int requestCode, FacebookCallback<RESULT> callback, Function<Intent, RESULT> read) {
        callbacks.put(requestCode, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
                return;
            }
            try {
                if (data != null && data.hasExtra("error")) {
                    throw new FacebookException(data.getStringExtra("error"));
                }
                callback.onSuccess(read.apply(data));
            } catch (FacebookException e) {
                callback.onError(e);
            }
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        BiConsumer<Integer, Intent> callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.accept(resultCode, data);
        return true;
    }
}
