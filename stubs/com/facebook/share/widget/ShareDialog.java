// Stand-in for the Facebook SDK 4.x ShareDialog: a link shown by a dialog is reported as shared to the callback
// registered on it.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    /**
     * Static, so the last callback registered on any dialog hears every show; the SDK keeps one
     * callback per dialog.
     */
    private static FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ShareDialog.callback = callback;
    }

    public void show(ShareLinkContent shareContent) {
        callback.onSuccess(new Sharer.Result());
    }
}
