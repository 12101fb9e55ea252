// Stand-in for the Supersonic SDK's factory (obfuscated r): a() gives the one rewarded-video agent.
package com.supersonic.b.f;

public class r {
    private static q instance;

    public static q a() {
        if (instance == null) {
            instance = new q();
        }
        return instance;
    }
}
