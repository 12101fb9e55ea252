package com.cyvitia.sudoku.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/** J10: today's average time from the server, the login row, then the friends' rows. */
@RunWith(RobolectricTestRunner.class)
public class TopTimesActivityTest extends AppHost {

    @Test
    public void todaysAverageShowsAndLoginOpensTheFriendsList() throws Exception {
        SplashActivity menu = startMenu(true).get();
        String today = LocalDate.now(ZoneOffset.UTC).format(DateTimeFormatter.BASIC_ISO_DATE);
        call("saveUserCross", new JSONObject().put("user_id", "" + PreferencesStore.getGuestId(menu)).put("cross_id", today).put("time", "125"));

        menu.findViewById(R.id.btn_menu_top_times).performClick();
        run(500);
        TopTimesActivity top = startNext(menu, TopTimesActivity.class).get();
        run(1000);
        ListView list = (ListView) top.findViewById(R.id.top_times_list_container);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(" 2:5", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_puzzle_centre_right)).getText().toString());

        list.getAdapter().getView(2, null, list).findViewById(R.id.btn_invite).performClick();
        run(2000);
        assertTrue(list.getAdapter().getCount() > 3);
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.btn_invite).performClick();
        assertNotNull(dialog());
    }
}
