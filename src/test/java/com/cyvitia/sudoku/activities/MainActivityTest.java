/*
 * Plays today's puzzle on the game screen: solving it in full, paying for hints, leaving and
 * coming back, recreating the activity during loading, and running the tutorial. grid reads the
 * puzzle's cached JSON under the intent's puzzle name. fill enters the solution into each hidden
 * cell of a range of rows. firstOpenCell returns the first hidden cell in row-major order together
 * with its answer. Coins start at 100, so each charge is checked as 100 minus a price, locally and
 * against the server's getUser or status calls.
 */
package com.cyvitia.sudoku.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvitia.sudoku.AppHost;
import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.cache.JsonParser;
import com.cyvitia.sudoku.custom_views.PuzzleDescriptionView;
import com.cyvitia.sudoku.helpers.PreferencesStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The game screen opened from the menu's today card: playing, hints, leaving and resuming, the tutorial. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppHost {

    /** The day's grid as the app cached it from the server: [row][column] {number, show}. */
    private static JSONArray grid(MainActivity game) throws Exception {
        // The puzzle name in the intent is the URL whose cached response holds the grid.
        String url = game.getIntent().getStringExtra(Constants.extraPuzzleName);
        return new JsonParser().loadCache(url, game).getJSONArray("grid");
    }

    /** Enters the solution into every open cell of the given rows. */
    private static void fill(MainActivity game, JSONArray grid, int fromRow, int toRow) throws Exception {
        // toRow is exclusive, so fill(…, 0, 4) and then fill(…, 4, 9) cover all nine rows exactly
        // once.
        for (int row = fromRow; row < toRow; row++) {
            for (int column = 0; column < 9; column++) {
                JSONObject cell = grid.getJSONArray(row).getJSONObject(column);
                if (!cell.getBoolean("show")) {
                    // The cell is selected before its number is pressed; cells with show set are
                    // givens and are left alone.
                    game.applyBoardAction(row, column, false, false);
                    game.onNumberPressed(cell.getInt("number"));
                }
            }
        }
    }

    private static int[] firstOpenCell(JSONArray grid) throws Exception {
        // The row loop has no bound: a grid with no hidden cell runs past row 8, and getJSONArray
        // then throws.
        for (int row = 0; ; row++) {
            for (int column = 0; column < 9; column++) {
                if (!grid.getJSONArray(row).getJSONObject(column).getBoolean("show")) {
                    // The result is {row, column, answer}.
                    return new int[]{row, column, grid.getJSONArray(row).getJSONObject(column).getInt("number")};
                }
            }
        }
    }

    @Test
    public void todaysPuzzleIsPlayedToTheEndAndRecorded() throws Exception {
        ActivityController<SplashActivity> menu = startMenu(true);
        ActivityController<MainActivity> game = openToday(menu);
        JSONArray grid = grid(game.get());
        int[] open = firstOpenCell(grid);

        // A wrong digit shows under "see wrong", which costs its price.
        game.get().applyBoardAction(open[0], open[1], false, false);
        // answer % 9 + 1 is always a different digit: 4 becomes 5 and 9 becomes 1.
        game.get().onNumberPressed(open[2] % 9 + 1);
        game.get().findViewById(R.id.btn_see_wrong).performClick();
        // Confirming the see-wrong dialog costs getHintWrongCoast.
        press(dialog(), R.id.dialog_button_1);
        assertEquals(100 - PreferencesStore.getHintWrongCoast(game.get()), PreferencesStore.getCoins(game.get()));

        // Filling every row overwrites the wrong digit with the right one, so the board completes.
        fill(game.get(), grid, 0, 9);
        run(2000);

        String crossId = PreferencesStore.getCrosswordId(game.get());
        assertTrue(PreferencesStore.isCrosswordFinished(game.get(), crossId));
        assertEquals(1, PreferencesStore.getCountCrosswordsFinishedTotal(game.get()));
        // The recorded time covers at least the two seconds waited.
        assertTrue(PreferencesStore.getCurrentTime(game.get()) >= 2000);
        assertEquals(Activity.RESULT_OK, shadowOf(game.get()).getResultCode());
        assertTrue(((TextView) dialog().findViewById(R.id.dialog_title)).getText().toString().contains("SOLVED"));
        JSONObject finished = call("getFinishedCount", new JSONObject().put("user_id", PreferencesStore.getGuestId(game.get())));
        assertEquals(1, finished.getJSONObject("result").getInt("total"));
        // The server holds the solved grid, column by column as the app stores it, while the solved
        // dialog shows.
        String solved = "";
        // Columns in the outer loop: the first nine characters are column 0 from top to bottom,
        // matching how the server stores cross_data.
        for (int column = 0; column < 9; column++) {
            for (int row = 0; row < 9; row++) {
                solved += grid.getJSONArray(row).getJSONObject(column).getInt("number");
            }
        }
        JSONObject status = call("getAllUserCrossStatus", new JSONObject().put("user_id", PreferencesStore.getGuestId(game.get())));
        assertEquals(solved, status.getJSONArray("result").getJSONObject(0).getString("cross_data"));
    }

    @Test
    public void hintsArePaidWithCoinsAndRefusedWhenShort() throws Exception {
        ActivityController<SplashActivity> menu = startMenu(true);
        ActivityController<MainActivity> game = openToday(menu);
        int[] open = firstOpenCell(grid(game.get()));
        int price = PreferencesStore.getHintRevealCoast(game.get());

        game.get().applyBoardAction(open[0], open[1], false, false);
        // Reveal on the selected cell, once confirmed, charges getHintRevealCoast and fills only
        // that cell, so the board is not complete.
        game.get().findViewById(R.id.btn_reveal).performClick();
        press(dialog(), R.id.dialog_button_1);
        run(1000);
        assertFalse(game.get().isBoardComplete());
        assertEquals(100 - price, PreferencesStore.getCoins(game.get()));
        JSONObject user = call("getUser", new JSONObject().put("user_id", PreferencesStore.getGuestId(game.get())));
        assertEquals(100 - price, user.getJSONObject("result").getInt("balance"));
        // The revealed cell is locked: tapping it again offers nothing to reveal.
        game.get().findViewById(R.id.btn_reveal).performClick();
        // No dialog appears because the revealed cell is locked.
        assertEquals(null, dialog());

        // One coin below the ten-cell reveal price: confirming shows the shortage dialog and takes
        // nothing.
        PreferencesStore.setCoins(PreferencesStore.getHintTenCoast(game.get()) - 1, game.get());
        game.get().findViewById(R.id.btn_reveal_ten).performClick();
        press(dialog(), R.id.dialog_button_1);
        assertEquals("NOT ENOUGH COINS", ((TextView) dialog().findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(PreferencesStore.getHintTenCoast(game.get()) - 1, PreferencesStore.getCoins(game.get()));
    }

    @Test
    public void leftPuzzleComesBackWithItsDigitsAndTime() throws Exception {
        ActivityController<SplashActivity> menu = startMenu(true);
        ActivityController<MainActivity> game = openToday(menu);
        JSONArray grid = grid(game.get());
        fill(game.get(), grid, 0, 4);
        run(3000);
        game.get().onBackPressed();
        game.pause().stop().destroy();
        // The time played is saved when the game is left.
        long time = PreferencesStore.getCurrentTime(game.get());
        assertTrue(time >= 3000);
        menu.resume();
        run(1000);

        game = openToday(menu);
        fill(game.get(), grid, 4, 9);
        run(1000);
        assertTrue(PreferencesStore.isCrosswordFinished(game.get(), PreferencesStore.getCrosswordId(game.get())));
        // The resumed time grows past the saved one, so the clock continues instead of starting
        // over.
        assertTrue(PreferencesStore.getCurrentTime(game.get()) > time);
    }

    @Test
    public void gameLeftWhileLoadingComesBackAfterItsProcessEnded() throws Exception {
        ActivityController<SplashActivity> menu = startMenu(true);
        ((PuzzleDescriptionView) ((ViewGroup) menu.get().findViewById(R.id.today_container)).getChildAt(0)).getBtnBG().performClick();
        run(500);
        Intent next = shadowOf(menu.get()).getNextStartedActivity();
        Bundle saved = new Bundle();
        // This first instance is only created and asked to save its state, as if the process ended
        // while loading.
        Robolectric.buildActivity(MainActivity.class, next).create().saveInstanceState(saved);
        // A second instance from the same intent and that saved bundle must finish loading, enable
        // the board and keep no leftover fragments.
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class, next).setup(saved);
        run(3000);
        assertTrue(game.get().isBoardEnabled());
        assertTrue(game.get().getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void tutorialRunsThroughItsStepsAndEndsAtFinishWithAward() throws Exception {
        // startMenu(false) leaves the tutorial at STEP_NEW_1, so the game opens inside it.
        ActivityController<SplashActivity> menu = startMenu(false);
        assertEquals(Constants.TutorialStep.STEP_NEW_1, PreferencesStore.getHelpStep(menu.get()));
        ActivityController<MainActivity> game = openToday(menu);
        // Next is pressed until STEP_NEW_11, the step that waits for a digit.
        while (PreferencesStore.getHelpStep(game.get()) != Constants.TutorialStep.STEP_NEW_11) {
            game.get().findViewById(R.id.btn_main_help_next).performClick();
        }
        // A 1 leaves the tutorial at STEP_NEW_11; a 3 is then pressed before Next runs the screen
        // to its end.
        game.get().onNumberPressed(1);
        assertEquals(Constants.TutorialStep.STEP_NEW_11, PreferencesStore.getHelpStep(game.get()));
        game.get().onNumberPressed(3);
        while (!game.get().isFinishing()) {
            game.get().findViewById(R.id.btn_main_help_next).performClick();
        }
        // The game finishes at STEP7; FINISH and award 0 are reached only once the menu resumes.
        assertEquals(Constants.TutorialStep.STEP7, PreferencesStore.getHelpStep(game.get()));
        game.pause().stop().destroy();

        menu.resume();
        run(1000);
        assertEquals(Constants.TutorialStep.FINISH, PreferencesStore.getHelpStep(menu.get()));
        assertTrue(PreferencesStore.isAwardGot(menu.get(), 0));
        // Award 0's coins are added to the starting 100.
        assertEquals(100 + Constants.awards.get(0).getCoins(menu.get()), PreferencesStore.getCoins(menu.get()));
        JSONObject info = call("getCommonInfoToCache", new JSONObject().put("user_id", PreferencesStore.getGuestId(menu.get())));
        // The server has the finished tutorial as help "true" for the guest.
        assertEquals("true", info.getJSONObject("result").getString("help"));
    }
}
