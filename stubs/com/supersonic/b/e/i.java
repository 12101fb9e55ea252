// Stand-in for the Supersonic SDK's placement (obfuscated i) that a rewarded video is granted for.
package com.supersonic.b.e;

public class i {
    private final String placementName;

    public i(String placementName) {
        this.placementName = placementName;
    }
}
