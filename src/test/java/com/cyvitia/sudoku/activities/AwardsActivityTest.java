package com.cyvitia.sudoku.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvitia.sudoku.AppHost;
import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.cache.JsonParser;
import com.cyvitia.sudoku.helpers.PreferencesStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Awards earned where the player is, and the awards screen opened from the menu. */
@RunWith(RobolectricTestRunner.class)
public class AwardsActivityTest extends AppHost {

    private static ActivityController<AwardsActivity> openAwards(ActivityController<SplashActivity> menu) throws InterruptedException {
        menu.get().findViewById(R.id.btn_menu_top_awards).performClick();
        run(500);
        return startNext(menu.get(), AwardsActivity.class);
    }

    private static View row(AwardsActivity awards, int index) {
        ListView list = (ListView) awards.findViewById(R.id.scroll_container);
        // getView with a null convertView builds a fresh row, so rows that are off screen can be
        // checked too.
        return list.getAdapter().getView(index, null, list);
    }

    private static String title() {
        return ((TextView) dialog().findViewById(R.id.dialog_title)).getText().toString();
    }

    private static JSONObject user(ActivityController<SplashActivity> menu) throws Exception {
        // Reads the guest's record from the server by id, so assertions see what the server stored
        // rather than the app's local copy.
        return call("getUser", new JSONObject().put("user_id", PreferencesStore.getGuestId(menu.get()))).getJSONObject("result");
    }

    @Test
    public void firstSolvedDailyEarnsItsAwardOnceAndTheAwardsScreenCountsIt() throws Exception {
        ActivityController<SplashActivity> menu = startMenu(true);
        ActivityController<MainActivity> game = openToday(menu);
        // Loads the cached puzzle the game opened, named in its intent, to get each cell's answer.
        JSONArray grid = new JsonParser().loadCache(game.get().getIntent().getStringExtra(Constants.extraPuzzleName), game.get()).getJSONArray("grid");
        for (int row = 0; row < 9; row++) {
            for (int column = 0; column < 9; column++) {
                JSONObject cell = grid.getJSONArray(row).getJSONObject(column);
                // Only hidden cells are filled: each is selected, then its answer is pressed.
                if (!cell.getBoolean("show")) {
                    game.get().applyBoardAction(row, column, false, false);
                    game.get().onNumberPressed(cell.getInt("number"));
                }
            }
        }
        run(1000);
        closeDialogs();
        // The award dialog is expected after the game is destroyed and the menu resumes, with 1.5
        // s for the server calls.
        game.pause().stop().destroy();
        menu.resume();
        run(1500);

        assertEquals(Constants.awards.get(3).getTitle(), title());
        closeDialogs();
        int paid = 100 + Constants.awards.get(3).getCoins(menu.get());
        assertEquals(paid, PreferencesStore.getCoins(menu.get()));
        assertEquals(paid, user(menu).getInt("balance"));
        // The award at index 3 is stored as id "4", one more than its index; the rate award at
        // index 1 is stored as "2".
        assertEquals("[{\"id\":\"4\"}]", user(menu).getJSONArray("awards").toString());
        // A second resume must neither show the award dialog nor pay the coins again.
        menu.pause().resume();
        run(1500);
        assertNull(dialog());
        assertEquals(paid, PreferencesStore.getCoins(menu.get()));

        AwardsActivity awards = openAwards(menu).get();
        // [1/50] is the awards counter as texts writes it: one earned out of 50 rows.
        assertTrue(texts(awards).contains("[1/50]"));
        assertEquals(50, ((ListView) awards.findViewById(R.id.scroll_container)).getAdapter().getCount());
        assertEquals(View.VISIBLE, row(awards, 3).findViewById(R.id.img_left).getVisibility());
        assertEquals(View.INVISIBLE, row(awards, 4).findViewById(R.id.img_left).getVisibility());
    }

    @Test
    public void rateButtonOpensTheStoreAndPaysTheRateAwardOnReturn() throws Exception {
        ActivityController<SplashActivity> menu = startMenu(true);
        ActivityController<AwardsActivity> awards = openAwards(menu);
        row(awards.get(), 1).findViewById(R.id.btn_rate).performClick();
        // The tap starts a store intent that Robolectric records but does not follow.
        assertEquals("market://details?id=com.cyvitia.sudoku", shadowOf(awards.get()).getNextStartedActivity().getDataString());
        run(2500);
        // Stopping and restarting the screen plays the return from the store, which is when the
        // rate award is paid.
        awards.pause().stop();
        awards.restart().resume();
        // Left again before the coin count-up ends, the screen shows the whole total when back.
        awards.pause().resume();
        run(500);

        assertEquals(Constants.awards.get(1).getTitle(), title());
        int paid = 100 + Constants.awards.get(1).getCoins(awards.get());
        assertEquals(paid, PreferencesStore.getCoins(awards.get()));
        assertEquals(paid, user(menu).getInt("balance"));
        assertEquals("[{\"id\":\"2\"}]", user(menu).getJSONArray("awards").toString());
        assertTrue(texts(awards.get()).contains("[1/50]"));
        // The coins label must show the final total, not a value partway through the count-up.
        assertEquals("" + paid, ((TextView) awards.get().findViewById(R.id.profile_coins)).getText().toString());
    }
}
