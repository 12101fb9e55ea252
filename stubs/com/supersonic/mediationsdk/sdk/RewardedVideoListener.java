// Stand-in for the Supersonic SDK's rewarded-video listener.
package com.supersonic.mediationsdk.sdk;

import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;

public interface RewardedVideoListener {

    /** Init succeeded. */
    void onRewardedVideoInitSuccess();

    /** Init failed. */
    void onRewardedVideoInitFail(SupersonicError error);

    /** The video was opened. */
    void onRewardedVideoAdOpened();

    /** The video was closed. */
    void onRewardedVideoAdClosed();

    /** Availability changed. */
    void onVideoAvailabilityChanged(boolean available);

    /** The video started. */
    void onVideoStart();

    /** The video ended. */
    void onVideoEnd();

    /** The reward is earned for the placement. */
    void onRewardedVideoAdRewarded(Placement placement);

    /** Showing failed. */
    void onRewardedVideoShowFail(SupersonicError error);
}
