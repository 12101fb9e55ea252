// Stand-in for the Facebook SDK 4.x WebDialog: showing it completes at once, with no recipients.
package com.facebook.internal;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;

public class WebDialog {
    private final OnCompleteListener onCompleteListener;

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    public WebDialog(Context context, String action, Bundle parameters, int theme, OnCompleteListener listener) {
        // Only the listener is kept; the action, parameters and theme are ignored, whereas the SDK
        // builds its dialog from them.
        onCompleteListener = listener;
    }

    public void show() {
        onCompleteListener.onComplete(new Bundle(), null);
    }
}
