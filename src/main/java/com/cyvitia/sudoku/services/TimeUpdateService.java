/*
 * Runs as a started service that asks the server for its time every ten seconds while a preference
 * flag says the timer needs an update. It then stores the local-to-server clock offset and the
 * server time in preferences. Storing a response clears the flag, so the next scheduled run ends
 * the loop.
 */
package com.cyvitia.sudoku.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.cyvitia.sudoku.helpers.UserApi;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.helpers.TimeListener;

public class TimeUpdateService extends Service {

    public static final String TAG = "TimeUpdateService";

    private Handler handler = new Handler();
    private boolean running = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Runnable runnable = new Runnable() {
            public void run() {
                //check, if timer needs update
                if (PreferencesStore.isTimerNeedToUpdate(TimeUpdateService.this)) {
                    requestTimeUpdate();

                    handler.postDelayed(this, 10000);
                } else {
                    running = false;
                }
            }
        };

        // The running flag keeps repeated start commands from launching a second polling loop.
        if (!running) {
            running = true;

            //start the runnable
            handler.postDelayed(runnable, 0);
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        running = false;
        super.onDestroy();
    }

    private void requestTimeUpdate() {
        // The listener receives the time in seconds while storeServerTime works in milliseconds,
        // hence the multiply by 1000.
        new UserApi(this).requestServerTime(new TimeListener() {
            @Override
            public void onTimeSet(long time) {
                //process the event
                storeServerTime(time * 1000L);
            }
        });
    }

    private void storeServerTime(long serverTime) {
        //reset the "need to update" flag
        PreferencesStore.setTimerNeedToUpdate(false, this);

        //calculate the correction and save it to preferences
        long newTimeCorrection = ((System.currentTimeMillis() + 1000L) - serverTime) / 1000L * 1000L;
        // The offset adds one second to local time and truncates to whole seconds: local 5,400 ms
        // and server 3,000 ms give 6,400 − 3,000 = 3,400, stored as 3,000.
        PreferencesStore.setTimerCorrection(newTimeCorrection, this);

        //save the event time
        PreferencesStore.setTimerLastActualTime(serverTime / 1000L * 1000L, this);
    }
}
