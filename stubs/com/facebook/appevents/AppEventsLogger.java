// Stand-in for the Facebook SDK 4.x AppEventsLogger: app events are not recorded.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    /**
     * Both are empty here; the SDK logs app activation and deactivation.
     */
    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
