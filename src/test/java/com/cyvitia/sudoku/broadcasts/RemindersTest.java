/*
 * Runs the menu and the TimeUpdateService it starts against a game server whose clock can be moved
 * ahead of the device's. The service stores the server-time correction and sets the day-end alarm.
 * A time-change broadcast makes the alarm come within 10 s and marks the time for another update.
 * Firing the alarm's PendingIntent then posts the puzzle reminder and last week's place, both
 * judged by the server's clock. The second test checks that no reminder is posted once the
 * reminder switch is turned off.
 */
package com.cyvitia.sudoku.broadcasts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import com.cyvitia.sudoku.AppHost;
import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.activities.SettingsActivity;
import com.cyvitia.sudoku.activities.SplashActivity;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.services.TimeUpdateService;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

/** The alarm the app sets reaches DayEndFromAlarmReciever; the clock follows the server's. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest extends AppHost {

    /**
     * Milliseconds in a day.
     */
    private static final long DAY = 86400000L;

    /** How far the server's clock is ahead of the device's. */
    private long serverAhead;

    @Before
    public void serverWithItsOwnClock() throws Exception {
        // The AppHost server is replaced by one whose now() adds serverAhead when it is called, so
        // the test can move the server's clock in the middle of a run.
        server.stop();
        server = new GameServer() {
            @Override
            protected long now() {
                return super.now() + serverAhead;
            }
        };
        // start(0) takes a free port; the app reaches the server through it as its HTTP proxy.
        System.setProperty("http.proxyPort", "" + server.start(0));
    }

    /** Runs the time service the menu asked for: it stores the server-time correction and sets the alarm. */
    private static ServiceController<TimeUpdateService> startTimeService(Application app) throws InterruptedException {
        // Builds the service from the intent the menu started and delivers start command 1; the
        // wait lets it ask the server for the time.
        ServiceController<TimeUpdateService> service = Robolectric.buildService(TimeUpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        run(1500);
        return service;
    }

    /**
     * The earliest alarm that is scheduled, which the tests take to be the app's alarm.
     */
    private static ShadowAlarmManager.ScheduledAlarm nextAlarm(Context app) {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    private static void fireAlarm(Context app) throws Exception {
        // Sending the PendingIntent delivers the broadcast the alarm would have sent.
        nextAlarm(app).operation.send();
        run(1500);
    }

    private static ShadowNotificationManager notifications(Context app) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void mondayAlarmPostsThePuzzleReminderAndLastWeeksPlaceByTheServersClock() throws Exception {
        ActivityController<SplashActivity> menu = startMenu(true);
        Application app = menu.get().getApplication();
        ServiceController<TimeUpdateService> time = startTimeService(app);
        // serverAhead is still 0, so the correction is only the request's delay, within 2 s.
        assertTrue(Math.abs(PreferencesStore.getTimerCorrection(app)) <= 2000);
        // The poll that finds the time up to date ends the service's loop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The guest finished a puzzle this week (told by a second client); the server will rank it first.
        call("saveUserCross", new JSONObject().put("user_id", PreferencesStore.getGuestId(app)).put("cross_id", "1").put("time", 300));

        // The device clock is set: the alarm comes in 10 s, as no reminder was posted for a day, and
        // coming back to the menu asks for the time again.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        run(500);
        assertTrue(nextAlarm(app).triggerAtTime <= System.currentTimeMillis() + 10000);
        // The time change also marks the server time as needing another update.
        assertTrue(PreferencesStore.isTimerNeedToUpdate(app));
        comeBack(menu);
        menu.pause().stop();
        // The server's clock is at next Monday 01:00 UTC (the epoch was a Thursday): the device is days behind it.
        long sinceMonday = Math.floorMod(System.currentTimeMillis() - 4 * DAY, 7 * DAY);
        serverAhead = 7 * DAY - sinceMonday + DAY / 24;
        // A second start command makes the service ask for the time again, now from the moved
        // clock.
        time.startCommand(0, 2);
        run(1500);
        // The correction is stored as minus the server's lead, within 2 s.
        assertEquals(-serverAhead, PreferencesStore.getTimerCorrection(app), 2000);
        run(5000);

        fireAlarm(app);
        // Notification 0 is the puzzle reminder and notification 3 is the weekly place; the server
        // ranks the guest's solve first, and that place is kept for the menu's dialog.
        assertEquals("Monday Puzzle is ready to solve!", shadowOf(notifications(app).getNotification(0)).getContentText());
        assertEquals(app.getString(R.string.weekly_place_notification_1), shadowOf(notifications(app).getNotification(3)).getContentText());
        assertEquals(1, PreferencesStore.getLastWeeklyPlaceToShowDialog(app));
    }

    @Test
    public void alarmPostsNoReminderWhenTheSettingIsOff() throws Exception {
        ActivityController<SplashActivity> menu = startMenu(true);
        Application app = menu.get().getApplication();
        startTimeService(app);
        menu.get().findViewById(R.id.btn_menu_bottom_settings).performClick();
        run(500);
        SettingsActivity settings = startNext(menu.get(), SettingsActivity.class).get();
        ((Switch) settings.findViewById(R.id.switch_settings_reminder)).performClick();

        // With the reminder switch clicked off, firing the alarm posts no notification 0.
        fireAlarm(app);
        assertEquals(null, notifications(app).getNotification(0));
    }
}
