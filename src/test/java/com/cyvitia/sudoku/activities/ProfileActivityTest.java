/*
 * Seeds the player's own Monday statistics in preferences and a Monday solve on the game server,
 * then opens the profile from the menu's user button and reads row 1 of the weekday list. The row
 * must show the solve count, the player's own best and average times as minutes:seconds, and the
 * all-users average from the server. It uses AppHost's startMenu, call, startNext and run, which
 * waits for background work to finish.
 */
package com.cyvitia.sudoku.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.cyvitia.sudoku.AppHost;
import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.helpers.PreferencesStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Per-weekday best and average times, own and all users'. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest extends AppHost {

    /**
     * Builds the row fresh from the adapter with no recycled view and reads its centre text. The
     * assertions below call it twice so that a failure message carries the actual text.
     */
    private static String centre(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.txt_puzzle_centre)).getText().toString();
    }

    @Test
    public void weekdayRowsShowOwnTimesAndAllUsersTimesFromTheServer() throws Exception {
        SplashActivity menu = startMenu(true).get();
        // 125000 ms prints as 2:05 and 185000 ms as 3:05; index 1 is the Monday row read below.
        PreferencesStore.setBestTimeForWeek(menu, 125000, 1);
        PreferencesStore.setAverageTimeForWeek(menu, 185000, 1);
        PreferencesStore.setCountForWeek(menu, 1, 2);
        // Another player solved a Monday puzzle in 95 s.
        call("saveUserCross", new JSONObject().put("user_id", "" + PreferencesStore.getGuestId(menu)).put("cross_id", "20240101").put("time", "95"));

        menu.findViewById(R.id.btn_menu_top_user).performClick();
        run(500);
        ProfileActivity profile = startNext(menu, ProfileActivity.class).get();
        // Gives the all-users times time to arrive from the server before the rows are built.
        run(1000);
        ListView list = (ListView) profile.findViewById(R.id.profile_list_container);
        assertEquals("Monday: 2 solved", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txt_puzzle_top)).getText().toString());
        assertTrue(centre(list, 1), centre(list, 1).startsWith("Your best 2:05, average 3:05"));
        // The server's 95 s solve shows as 1:35, after the player's own times in the same text, so
        // only containment is checked.
        assertTrue(centre(list, 1), centre(list, 1).contains("average 1:35"));
    }
}
