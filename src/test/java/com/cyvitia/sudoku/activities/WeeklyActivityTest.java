/*
 * Opens the weekly competition from the menu and checks the prize table, the login button, and a
 * countdown that matches the time left to next Monday 00:00 UTC. After a Facebook login the
 * friends' places appear; adding the player's own solve and reopening ranks the player below the
 * friend. A last pass breaks the proxy while the screen loads, then restores it, to show that the
 * retry still brings the friends list.
 */
package com.cyvitia.sudoku.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvitia.sudoku.AppHost;
import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.helpers.PreferencesStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;

/** The weekly competition, opened from the menu's competition button. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyActivityTest extends AppHost {

    /**
     * Clicks the competition button, builds the WeeklyActivity the click started, then pauses and
     * stops the menu as Android would when the menu is covered.
     */
    private static ActivityController<WeeklyActivity> openWeekly(ActivityController<SplashActivity> menu) throws InterruptedException {
        menu.get().findViewById(R.id.btn_menu_bottom_competition).performClick();
        run(500);
        ActivityController<WeeklyActivity> weekly = startNext(menu.get(), WeeklyActivity.class);
        menu.pause().stop();
        return weekly;
    }

    /**
     * Saves a 300 s solve for the user on the server, with the UTC day in yyyyMMdd form as the
     * puzzle id.
     */
    private static void solve(String userId, LocalDate day) throws Exception {
        call("saveUserCross", new JSONObject().put("user_id", userId).put("cross_id", day.format(DateTimeFormatter.BASIC_ISO_DATE)).put("time", "300"));
    }

    @Test
    public void countdownAndPrizesShowAndTheLoginBringsTheFriendsPlaces() throws Exception {
        // A friend on the server has solved two puzzles this week.
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        JSONObject friend = call("registerFbUser", new JSONObject().put("facebook_id", "100000000000002").put("full_name", "Ann Friend"));
        solve(friend.getJSONObject("result").getString("user_id"), today);
        solve(friend.getJSONObject("result").getString("user_id"), today.minusDays(1));
        ActivityController<SplashActivity> menu = startMenu(true);
        WeeklyActivity weekly = openWeekly(menu).get();

        String screen = texts(weekly);
        assertTrue(screen, screen.contains("[1ST ] [100] [2ND ] [50] [3RD ] [25]") && screen.contains("[LOG IN WITH FACEBOOK]"));
        // The right text reads hours : minutes : seconds and the left text reads days; for example
        // "2" and "03 : 04 : 05" give 2*86400+3*3600+4*60+5 = 183845 s.
        String[] hms = ((TextView) weekly.findViewById(R.id.txt_weekly_time_right)).getText().toString().split(" : ");
        long shown = Long.parseLong(((TextView) weekly.findViewById(R.id.txt_weekly_time_left)).getText().toString()) * 86400
                + Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2]);
        // next() is strictly after today, so on a Monday the target is a full week away.
        long end = today.with(TemporalAdjusters.next(DayOfWeek.MONDAY)).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
        // Up to 2 s of difference is allowed for the time between rendering and this check.
        assertEquals(end - System.currentTimeMillis() / 1000, shown, 2);

        weekly.findViewById(R.id.login_button_first_over).performClick();
        run(3000);
        // Place 1 with 2 solves, followed by the friend's name.
        assertTrue(texts(weekly).contains("[1] [2] [Ann Friend]"));
        // The first place's gold number stands beside the picture, not under it.
        View first = ((ListView) weekly.findViewById(R.id.weekly_list_container)).getChildAt(1);
        // The gold number's right edge is at or left of the picture's left edge, which means it
        // stands beside the picture.
        assertTrue(first.findViewById(R.id.txt_user_place_gold).getRight() <= first.findViewById(R.id.profile_image_container).getLeft());

        // With a puzzle of their own this week, the player comes second.
        solve("" + PreferencesStore.getFbId(weekly), today);
        weekly.finish();
        // The menu has to be in front again before its competition button can start a new weekly
        // screen.
        menu.restart().resume();
        run(1000);
        weekly = openWeekly(menu).get();
        screen = texts(weekly);
        assertTrue(screen, screen.contains("[1] [2] [Ann Friend] [2] [1] [Local Player]"));

        // A friends list lost to the network comes with the retry.
        weekly.finish();
        menu.restart().resume();
        run(1000);
        menu.get().findViewById(R.id.btn_menu_bottom_competition).performClick();
        run(500);
        String proxyPort = System.getProperty("http.proxyPort");
        // Port 1 points the app's HTTP at a port where nothing listens, so the first friends
        // request fails; the real port is put back after 500 ms so that the retry reaches the
        // server.
        System.setProperty("http.proxyPort", "1");
        // The activity is built straight from the intent the click started, so it starts loading
        // while requests still fail.
        weekly = Robolectric.buildActivity(WeeklyActivity.class, shadowOf(menu.get()).getNextStartedActivity()).setup().get();
        menu.pause().stop();
        Thread.sleep(500);
        System.setProperty("http.proxyPort", proxyPort);
        run(3000);
        assertTrue(texts(weekly).contains("[Ann Friend]"));
    }
}
