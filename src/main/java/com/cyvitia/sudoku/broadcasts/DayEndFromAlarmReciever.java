/*
 * Reacts to the day-end alarm. onReceive takes the current time minus the stored timer correction
 * and builds a year-month-day request string for that time shifted by Constants.dateOffset. It
 * then starts DailyPuzzleTask, which runs off the main thread; if the reminder setting is on, the
 * task records the alarm time and posts the reminder. When the corrected time plus ten seconds
 * falls on weekday 1, onReceive also asks UserApi for the weekly place and passes any positive
 * place to showWeeklyNotification. The context and alarmTime fields carry state from onReceive to
 * these later steps.
 */
package com.cyvitia.sudoku.broadcasts;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.activities.SplashActivity;
import com.cyvitia.sudoku.cache.AppUtils;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.cache.JsonParser;
import com.cyvitia.sudoku.helpers.IntListListener;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.helpers.UserApi;
import com.cyvitia.sudoku.model.ServerResponse;

import java.util.ArrayList;

/**
 * On each alarm, builds the daily-puzzle request for corrected time plus dateOffset, posts the
 * daily reminder if enabled, and on weekday 1 asks for the weekly place.
 */
public class DayEndFromAlarmReciever extends BroadcastReceiver {
    /**
     * Set in onReceive so that the background task and the UserApi callback, which run later, can
     * use it.
     */
    Context context;
    /**
     * Corrected time of this alarm. The task stores it as the last reminder time and takes the
     * weekday name from it.
     */
    long alarmTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        // Subtracting the stored correction makes all dates below follow the corrected clock
        // instead of the raw device clock.
        long nowTime = System.currentTimeMillis()-PreferencesStore.getTimerCorrection(context);
        alarmTime = nowTime;

        // One is added to monthOf, so its result counts from zero, and single digits get a leading
        // zero; for example, a month index of 2 gives "03".
        String monthString = (""+(AppUtils.monthOf(nowTime+Constants.dateOffset)+1));
        if (monthString.length()<2)
            monthString = "0"+monthString;

        String dayString = (""+AppUtils.dayOfMonth(nowTime+Constants.dateOffset));
        if (dayString.length()<2)
            dayString = "0"+dayString;

        // For example, year Y, month index 0 and day 7 give "Y-01-07".
        String requestDateString = AppUtils.yearOf(nowTime+Constants.dateOffset)+"-"+monthString+"-"+dayString;

        String url = Constants.dataUrl+"?date="+requestDateString;
        // Runs asynchronously, so onReceive returns before the reminder is posted.
        new DailyPuzzleTask().execute(new String[]{url, ""+nowTime});
        // weekly puzzle place check
        if (AppUtils.dayOfWeek(nowTime+10000) == 1) {
            // The listener runs when UserApi answers; only a place above zero moves on to
            // showWeeklyNotification.
            new UserApi(context).requestWeeklyPlace(new IntListListener() {
                @Override
                public void onIndicesSelected(int place, ArrayList<Integer> items) {
                    if (place > 0) {
                        showWeeklyNotification(place);
                    }
                }
            });
        }
    }

    private void showWeeklyNotification(int place) {
        // Places up to 100 are saved for a later dialog and larger ones are not. For example,
        // place 2 is saved and also notified, while place 50 is only saved.
        if (place <= 100)
            PreferencesStore.setLastWeeklyPlaceToShowDialog(context, place);
        // Only places 1 to 3 produce a notification, and each place has its own string resource.
        if (place > 0 && place <=3) {
            String message = "";
            if (place == 1)
                message = context.getString(R.string.weekly_place_notification_1);
            if (place == 2)
                message = context.getString(R.string.weekly_place_notification_2);
            if (place == 3)
                message = context.getString(R.string.weekly_place_notification_3);

            Intent intentService = new Intent(context, SplashActivity.class);
            intentService.putExtra(Constants.extraFromNotification, "true");
            // Uses the same request code, target and extra as the daily reminder, so both
            // notifications open the splash screen marked as coming from a notification.
            PendingIntent pIntent = PendingIntent.getActivity(context, 1200, intentService, 0);

            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(getNotifyIcon())
                    .setContentTitle("Sudoku Wizard")
                    .setContentText(message)
                    .setContentIntent(pIntent)
                    .setAutoCancel(true)
                    .build();

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Id 3 keeps this notification apart from the daily reminder, which uses id 0. A later
            // weekly notice replaces one still shown.
            notificationManager.notify(3, notification);

        }
    }

    private int getNotifyIcon() {
        // From Lollipop onward the dedicated notify icon is used; older versions use the launcher
        // icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.mipmap.icon_notify : R.mipmap.ic_launcher;
    }

    /**
     * Does its work in doInBackground; onPostExecute then passes the result to handleResult on the
     * main thread.
     */
    class DailyPuzzleTask extends AsyncTask<Object, Void, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // The cast succeeds because execute was given a String[], which becomes the varargs
            // array itself.
            return loadDailyPuzzle((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((ServerResponse) result);
        }

        protected void handleResult(ServerResponse result) {
        }

        protected ServerResponse loadDailyPuzzle(String... params) {
            ServerResponse response = null;
            try {
                new JsonParser();

                if (PreferencesStore.isSettingsReminder(context)) {
                    // Recorded before posting; TimeChangeBroadcastReciever compares this time with
                    // the corrected clock to pick which alarm to schedule.
                    PreferencesStore.setLastTimeNotificationShowed(context, alarmTime);

                    Intent intentService = new Intent(context, SplashActivity.class);
                    intentService.putExtra(Constants.extraFromNotification, "true");
                    PendingIntent pIntent = PendingIntent.getActivity(context, 1200, intentService, 0);

                    // The text names the weekday of alarmTime, looked up in
                    // Constants.weekLongNames.
                    Notification notification = new Notification.Builder(context)
                            .setSmallIcon(getNotifyIcon())
                            .setContentTitle("Sudoku Wizard")
                            .setContentText(Constants.weekLongNames.get(AppUtils.dayOfWeek(alarmTime))+" Puzzle is ready to solve!")
                            .setContentIntent(pIntent)
                            .setAutoCancel(true)
                            .build();

                    NotificationManager notificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    // Id 0 means each new daily reminder replaces one that is still shown.
                    notificationManager.notify(0, notification);
                }

                if (response != null && response.getPayload().has("crossword_id")) {
                    Long jsonId = Long.valueOf(response.getPayload().getString("crossword_id"));
                    PreferencesStore.setJsonIdByTimeBasedId(context, "_daily_"+response.getMessage(), jsonId);
                    PreferencesStore.setTimeBasedIdByJsonId(context, "_daily_"+response.getMessage(), jsonId);
                }
            } catch (Exception ex) {}
            return response;
        }
    }
}
