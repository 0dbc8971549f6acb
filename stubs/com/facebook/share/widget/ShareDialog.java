// Stand-in for the Facebook SDK's ShareDialog. No post is ever made; showing only logs the content.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    public ShareDialog(Activity activity) {
    }

    /**
     * The callback is ignored; the Facebook SDK reports each share's outcome to it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
    }

    public static void show(Activity activity, ShareLinkContent content) {
        Log.i("ShareDialog", "not posted: " + content);
    }
}
