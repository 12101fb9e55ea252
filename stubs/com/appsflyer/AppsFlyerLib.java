// Stand-in for the AppsFlyer SDK's AppsFlyerLib: tracking calls are accepted and nothing is sent.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void startTracking(Application application, String devKey) {
    }

    /**
     * Records nothing, where the SDK would send the event.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }
}
