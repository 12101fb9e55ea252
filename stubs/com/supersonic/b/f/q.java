// Stand-in for the Supersonic SDK's rewarded-video agent (obfuscated q): plays nothing, reports a whole video on the main thread.
package com.supersonic.b.f;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.supersonic.b.d.h;
import com.supersonic.b.e.i;

public class q {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private o listener;
    private boolean available;

    /**
     * Sets the rewarded-video listener.
     */
    public void a(o listener) {
        this.listener = listener;
    }

    public void initRewardedVideo(Activity activity, String appKey, String userId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                available = true;
                listener.l_();
                listener.a(true);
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
                    listener.b_(new h("Rewarded video is not initialized", 508));
                    return;
                }
                listener.m_();
                listener.o_();
                listener.p_();
                listener.a(new i(placementName));
                listener.n_();
            }
        });
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }
}
