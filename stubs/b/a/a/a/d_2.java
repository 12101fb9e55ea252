// Stand-in for Fabric's start-up call (Fabric.with) under its obfuscated name: the kit is not started.
package b.a.a.a;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class d_2 {

    public static void a(Context context, Crashlytics kit) {
    }
}
