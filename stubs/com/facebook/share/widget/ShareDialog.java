package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/** Stand-in for the Facebook SDK: starts the share screen for a result, with the link to share. */
public class ShareDialog {
    public static final int REQUEST_CODE = 64207;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        // The result ignores the returned data, so unlike the SDK's it carries no post id.
        callbackManager.registerCallback(REQUEST_CODE, callback, data -> new Sharer.Result());
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent("com.facebook.SHARE")
                .putExtra("url", String.valueOf(content.getContentUrl()))
                .putExtra("title", content.getContentTitle())
                .putExtra("description", content.getContentDescription());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void show(Activity activity, ShareLinkContent content) {
        new ShareDialog(activity).show(content);
    }
}
