/*
 * Runs when the device clock changes. It marks the timer for update, then reschedules. If the last
 * reminder was shown more than one day (86,400,000 ms) before the corrected current time, it
 * schedules a repeating alarm; otherwise it schedules a daily alarm.
 */
package com.cyvitia.sudoku.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvitia.sudoku.cache.AppUtils;
import com.cyvitia.sudoku.helpers.PreferencesStore;

public class TimeChangeBroadcastReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PreferencesStore.setTimerNeedToUpdate(true, context);
        // reschedule the alarms after the device clock changed
        if (PreferencesStore.getLastTimeNotificationShowed(context) < System.currentTimeMillis()-PreferencesStore.getTimerCorrection(context)-86400000L)
            AppUtils.scheduleRepeatingAlarm(context);
        else
            AppUtils.scheduleDailyAlarm(context);
    }
}
