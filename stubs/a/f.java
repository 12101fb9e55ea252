// Stand-in for Bolts' AppLinks.getTargetUrlFromInboundIntent under its obfuscated name: hands on to bolts-applinks.
package a;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import bolts.AppLinks;

public class f {

    public static Uri a(Context context, Intent intent) {
        return AppLinks.getTargetUrlFromInboundIntent(context, intent);
    }
}
