// Stand-in for the Facebook SDK 4.x ProfileTracker: every started tracker hears each change of the current profile.
package com.facebook;

import java.util.ArrayList;

/**
 * The SDK's constructor starts tracking; here a tracker hears nothing until startTracking is
 * called.
 */
public abstract class ProfileTracker {
    private static final ArrayList<ProfileTracker> trackers = new ArrayList<ProfileTracker>();

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        if (!trackers.contains(this)) {
            trackers.add(this);
        }
    }

    public void stopTracking() {
        trackers.remove(this);
    }

    static void notifyTrackers(Profile oldProfile, Profile currentProfile) {
        // A copy, since a tracker may stop itself while it is told.
        for (ProfileTracker tracker : new ArrayList<ProfileTracker>(trackers)) {
            tracker.onCurrentProfileChanged(oldProfile, currentProfile);
        }
    }
}
