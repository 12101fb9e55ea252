/*
 * Checks that the menu and the calendar key today's puzzle by the same UTC day, and that the
 * puzzle the menu fetched on start still opens once the server is down. cellsWithTime walks a view
 * tree depth-first and collects every calendar day cell with a spent time above zero. After one
 * played puzzle, it must find exactly that puzzle's cell.
 */
package com.cyvitia.sudoku.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.cyvitia.sudoku.AppHost;
import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.custom_views.CalendarGridBackgroundView;
import com.cyvitia.sudoku.custom_views.PuzzleDescriptionView;
import com.cyvitia.sudoku.helpers.PreferencesStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/** Today's puzzle as the menu opens it: its day key (Constants' day arithmetic) and its fetch ahead. */
@RunWith(RobolectricTestRunner.class)
public class DailyPuzzleTest extends AppHost {

    private static void cellsWithTime(View view, List<CalendarGridBackgroundView> found) {
        // Only cells with a spent time above zero count, so days never opened are skipped.
        if (view instanceof CalendarGridBackgroundView && ((CalendarGridBackgroundView) view).getSpentTime() > 0) {
            found.add((CalendarGridBackgroundView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cellsWithTime(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void menuAndCalendarKeyTodaysPuzzleByTheSameDay() throws Exception {
        // The app's corrected clock reads 2024-02-29 12:00 UTC.
        long noon = Instant.parse("2024-02-29T12:00:00Z").toEpochMilli();
        // With this correction the app's clock is noon on the leap day. Today's id must then use
        // that day's UTC midnight, not the real date.
        PreferencesStore.setTimerCorrection(System.currentTimeMillis() - noon, RuntimeEnvironment.getApplication());
        ActivityController<SplashActivity> menu = startMenu(true);
        ActivityController<MainActivity> game = openToday(menu);
        String today = game.get().getIntent().getStringExtra(Constants.extraPuzzleId);
        // The daily id is _daily_ followed by the day's UTC-midnight epoch millis.
        assertEquals("_daily_" + Instant.parse("2024-02-29T00:00:00Z").toEpochMilli(), today);
        // Two seconds of play give the day a spent time above zero once the game is left.
        run(2000);
        game.get().onBackPressed();
        game.pause().stop().destroy();
        menu.resume();
        run(1000);

        ViewGroup archive = (ViewGroup) menu.get().findViewById(R.id.archive_container);
        ((PuzzleDescriptionView) archive.getChildAt(0)).getBtnBG().performClick();
        run(500);
        ActivityController<CalendarActivity> calendar = startNext(menu.get(), CalendarActivity.class);
        menu.pause().stop();
        List<CalendarGridBackgroundView> played = new ArrayList<CalendarGridBackgroundView>();
        // Searching the whole decor view finds the cell wherever the pager has placed its pages.
        cellsWithTime(calendar.get().getWindow().getDecorView(), played);
        assertEquals(1, played.size());
        assertEquals(today, played.get(0).getCrossId());
        // The played cell's text begins with its day number and a line break.
        assertTrue(played.get(0).getText().toString().startsWith("29\n"));
    }

    @Test
    public void todaysPuzzleFetchedByTheMenuOpensWhileTheServerIsDown() throws Exception {
        ActivityController<SplashActivity> menu = startMenu(true);
        // The server stops only after the menu has started, so the game must be built from what
        // the menu fetched before.
        server.stop();
        ActivityController<MainActivity> game = openToday(menu);
        assertTrue(game.get().isBoardEnabled());
    }
}
