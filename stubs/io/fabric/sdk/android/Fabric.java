// Stand-in for Fabric's start-up call (Fabric.with): the kit is not started.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    /**
     * Returns void here, unlike Fabric, whose with returns the Fabric instance.
     */
    public static void with(Context context, Crashlytics kit) {
    }
}
