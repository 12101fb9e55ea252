/*
 * Puts a Facebook friend and the guest on the server with 65 s solves of today's puzzle, then
 * opens Top times from the menu. Before login the list has three rows, the first showing today's
 * average. The login button in row 2 brings in the friend rows, and a recycling check follows a
 * select-all. The friend list comes from GraphRequest.addFriend, and the server data comes from
 * AppHost's call.
 */
package com.cyvitia.sudoku.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvitia.sudoku.AppHost;
import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.adapters.TopTimesAdapter;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.facebook.GraphRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/** Today's average time from the server, the login row, then the friends' rows with their times. */
@RunWith(RobolectricTestRunner.class)
public class TopTimesActivityTest extends AppHost {

    @Test
    public void todaysAverageShowsAndLoginOpensTheFriendsList() throws Exception {
        // A friend who plays has solved today's puzzle in 65 seconds.
        String today = LocalDate.now(ZoneOffset.UTC).format(DateTimeFormatter.BASIC_ISO_DATE);
        // The server's user_id from this registration is used to save the friend's solve.
        JSONObject friend = call("registerFbUser", new JSONObject().put("facebook_id", "100000000000002").put("full_name", "Ann Friend"));
        call("saveUserCross", new JSONObject().put("user_id", friend.getJSONObject("result").getString("user_id")).put("cross_id", today).put("time", "65"));
        // Adds the friend to the list that the Graph friends request will return here.
        GraphRequest.addFriend("100000000000002", "Ann Friend");
        ActivityController<SplashActivity> menu = startMenu(true);
        // The guest also solves today in 65 s, so the average of the two times is 65 s, which
        // shows as " 1:05".
        call("saveUserCross", new JSONObject().put("user_id", "" + PreferencesStore.getGuestId(menu.get())).put("cross_id", today).put("time", "65"));

        menu.get().findViewById(R.id.btn_menu_top_times).performClick();
        run(500);
        TopTimesActivity top = startNext(menu.get(), TopTimesActivity.class).get();
        // The menu stops under Top times.
        menu.pause().stop();
        // Gives the server request for today's times time to finish.
        run(1000);
        ListView list = (ListView) top.findViewById(R.id.top_times_list_container);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(" 1:05", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_puzzle_centre_right)).getText().toString());

        // Row 2 holds the login button; once the login finishes, friend rows are added and the
        // count goes above 3.
        list.getAdapter().getView(2, null, list).findViewById(R.id.btn_invite).performClick();
        run(2000);
        assertTrue(list.getAdapter().getCount() > 3);
        // The row is built before the wait and read after it, because its name and time are filled
        // in later.
        View friendRow = list.getAdapter().getView(2, null, list);
        run(1000);
        assertEquals("Ann Friend", ((TextView) friendRow.findViewById(R.id.txt_puzzle_top)).getText().toString());
        assertEquals(" 1:05", ((TextView) friendRow.findViewById(R.id.txt_puzzle_centre_time)).getText().toString());
        // After a select-all, a friend row handed the header's view on scrolling still shows the friend.
        ((TopTimesAdapter) list.getAdapter()).selectAll();
        // Row 1's view is handed to row 2 as the recycled view; after the select-all the adapter
        // must still bind the friend to it.
        friendRow = list.getAdapter().getView(2, list.getAdapter().getView(1, null, list), list);
        assertEquals("Ann Friend", ((TextView) friendRow.findViewById(R.id.txt_puzzle_top)).getText().toString());
        // The last row's invite button, after the select-all, must open a dialog.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.btn_invite).performClick();
        assertNotNull(dialog());
    }
}
