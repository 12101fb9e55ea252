// Stand-in for the Supersonic SDK's placement that a rewarded video is granted for.
package com.supersonic.mediationsdk.model;

/**
 * No getters here, unlike the SDK's getPlacementName.
 */
public class Placement {
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }
}
