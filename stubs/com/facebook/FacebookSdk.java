// Stand-in for the Facebook SDK 4.x FacebookSdk: initialising needs nothing here.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    /**
     * Does nothing; the SDK loads its app settings here.
     */
    public static void sdkInitialize(Context applicationContext) {
    }
}
