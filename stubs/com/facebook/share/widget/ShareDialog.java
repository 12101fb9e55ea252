// Stand-in for the Facebook SDK 4.x ShareDialog: a shown link is reported as shared to the registered callback.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private static FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ShareDialog.callback = callback;
    }

    public static void show(Activity activity, ShareLinkContent shareContent) {
        callback.onSuccess(new Sharer.Result());
    }
}
