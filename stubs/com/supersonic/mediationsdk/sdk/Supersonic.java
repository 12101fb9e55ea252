// Stand-in for the Supersonic SDK's rewarded-video agent: plays nothing, reports a whole video on the main thread.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;

public class Supersonic {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoListener listener;
    private boolean available;

    /**
     * Sets the rewarded-video listener.
     */
    public void setRewardedVideoListener(RewardedVideoListener listener) {
        this.listener = listener;
    }

    /**
     * The app key and user id are ignored, and init always succeeds.
     */
    public void initRewardedVideo(Activity activity, String appKey, String userId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                available = true;
                listener.onRewardedVideoInitSuccess();
                listener.onVideoAvailabilityChanged(true);
            }
        });
    }

    public boolean isRewardedVideoAvailable() {
        return available;
    }

    /**
     * Opened, started, ended, rewarded and closed, in that order; before init, the show fails.
     */
    public void showRewardedVideo(final String placementName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!available) {
                    listener.onRewardedVideoShowFail(new SupersonicError("Rewarded video is not initialized", 508));
                    return;
                }
                listener.onRewardedVideoAdOpened();
                listener.onVideoStart();
                listener.onVideoEnd();
                listener.onRewardedVideoAdRewarded(new Placement(placementName));
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    /**
     * Both are empty here; the SDK passes the activity's lifecycle on to its ad networks.
     */
    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }
}
