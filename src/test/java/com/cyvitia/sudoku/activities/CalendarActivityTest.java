/*
 * Exercises the calendar of daily puzzles opened from the menu: charging for a past day, the login
 * or rewarded video offered when coins run short, the first-visit help overlay, paging between
 * months and the countdown to the next puzzle. openCalendar clicks the first archive card and
 * leaves the menu stopped underneath. day searches the month grids the ViewPager has built for the
 * cell whose mode and start-of-day millis both match. tapPastDay clicks the first day of last
 * month in its own month. Each charge is checked twice: against the coins in PreferencesStore and
 * against the server's getUser balance, both starting from 100.
 */
package com.cyvitia.sudoku.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvitia.sudoku.AppHost;
import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.adapters.CalendarAdapter;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.cache.JsonParser;
import com.cyvitia.sudoku.custom_views.PuzzleDescriptionView;
import com.cyvitia.sudoku.helpers.PreferencesStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;

/** The calendar of daily puzzles, opened from the menu's calendar card, and its rewarded video. */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest extends AppHost {

    /** The first day of last month: always a past day. */
    private static final LocalDate PAST_DAY = LocalDate.now(ZoneOffset.UTC).minusMonths(1).withDayOfMonth(1);

    /** Taps the menu's calendar card; the menu stops under the calendar. */
    private static ActivityController<CalendarActivity> openCalendar(ActivityController<SplashActivity> menu) throws InterruptedException {
        // The first child of the archive container is the card that opens the calendar.
        ViewGroup archive = (ViewGroup) menu.get().findViewById(R.id.archive_container);
        ((PuzzleDescriptionView) archive.getChildAt(0)).getBtnBG().performClick();
        run(500);
        ActivityController<CalendarActivity> calendar = startNext(menu.get(), CalendarActivity.class);
        menu.pause().stop();
        return calendar;
    }

    /** The cell of a day in the given role, from the month pages that the pager holds. */
    private static View day(CalendarActivity calendar, LocalDate date, Constants.InputAction mode) {
        // Cells are keyed by UTC midnight of their day in epoch millis; for example 2024-02-28
        // gives 1709078400000.
        long start = date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        ViewPager pager = (ViewPager) calendar.findViewById(R.id.calendar_grid_container);
        // Only pages the pager currently holds are searched, so a day outside them gives null and
        // the caller's click would fail.
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            CalendarAdapter days = (CalendarAdapter) grid.getAdapter();
            for (int p = 0; p < days.getCount(); p++) {
                // A date can appear twice: as ENTER in its own month and as a LEFT or RIGHT
                // spill-over cell on a neighbouring month's page. The mode picks which of the two
                // is meant.
                if (days.getDay(p).getMode() == mode && days.getDay(p).getCreatedAt() == start) {
                    // img_percent is the day's text cell inside the item view; callers click it or
                    // read its text.
                    return days.getView(p, null, grid).findViewById(R.id.img_percent);
                }
            }
        }
        return null;
    }

    private static void tapPastDay(CalendarActivity calendar) throws InterruptedException {
        day(calendar, PAST_DAY, Constants.InputAction.ENTER).performClick();
        run(300);
    }

    private static String title() {
        return ((TextView) dialog().findViewById(R.id.dialog_title)).getText().toString();
    }

    private static int balance(String userId) throws Exception {
        return call("getUser", new JSONObject().put("user_id", userId)).getJSONObject("result").getInt("balance");
    }

    private static String month(CalendarActivity calendar) {
        return ((TextView) calendar.findViewById(R.id.calendar_date_display)).getText().toString();
    }

    @Test
    public void pastDayIsChargedOnceHereAndOnTheServerAndItsSolvingClosesTheCalendar() throws Exception {
        ActivityController<CalendarActivity> calendar = openCalendar(startMenu(true));
        // The help is closed first because while it shows, tapping a day opens no dialog (see the
        // help test).
        calendar.get().findViewById(R.id.btn_close_help_step).performClick();
        // The numeric guest id is made into the string form that balance sends to the server.
        String guest = "" + PreferencesStore.getGuestId(calendar.get());
        int price = PreferencesStore.getCoastOfOutOfDatePuzzle(calendar.get());

        tapPastDay(calendar.get());
        assertEquals("PLAY \"OUT-OF-DATE\" PUZZLE", title());
        // Confirming the out-of-date dialog pays the price and starts the game.
        press(dialog(), R.id.dialog_button_1);
        ActivityController<MainActivity> game = startNext(calendar.get(), MainActivity.class);
        calendar.pause().stop();
        // The game gets the data URL with ?date= followed by the ISO form of PAST_DAY as its
        // puzzle name.
        assertEquals(Constants.dataUrl + "?date=" + PAST_DAY, game.get().getIntent().getStringExtra(Constants.extraPuzzleName));
        assertEquals(100 - price, PreferencesStore.getCoins(game.get()));
        assertEquals(100 - price, balance(guest));
        game.get().onBackPressed();
        game.pause().stop().destroy();
        // After the game, restarting the calendar must refresh the cell. Its text begins with the
        // day number 1 and a line break, and it shows a played time other than 0:00.
        calendar.restart().resume();
        run(1000);
        String played = ((TextView) day(calendar.get(), PAST_DAY, Constants.InputAction.ENTER)).getText().toString();
        assertTrue(played, played.startsWith("1\n") && !played.endsWith("0:00"));

        // Paid once: the day now opens at once, and solving it closes the calendar.
        tapPastDay(calendar.get());
        assertNull(dialog());
        game = startNext(calendar.get(), MainActivity.class);
        // The solution is read from the cache the app stored under the puzzle name. Each hidden
        // cell is selected and then given its number.
        JSONArray grid = new JsonParser().loadCache(game.get().getIntent().getStringExtra(Constants.extraPuzzleName), game.get()).getJSONArray("grid");
        for (int row = 0; row < 9; row++) {
            for (int column = 0; column < 9; column++) {
                JSONObject cell = grid.getJSONArray(row).getJSONObject(column);
                if (!cell.getBoolean("show")) {
                    game.get().applyBoardAction(row, column, false, false);
                    game.get().onNumberPressed(cell.getInt("number"));
                }
            }
        }
        run(1000);
        // Solving charges nothing more, so both counts stay at 100 − price.
        assertEquals(100 - price, PreferencesStore.getCoins(game.get()));
        assertEquals(100 - price, balance(guest));
        // The game's result code is handed to the calendar by hand; receiving it must make the
        // calendar finish.
        shadowOf(calendar.get()).receiveResult(game.get().getIntent(), shadowOf(game.get()).getResultCode(), null);
        assertTrue(calendar.get().isFinishing());
    }

    @Test
    public void shortOfCoinsAGuestIsOfferedTheLoginAndAPlayerAVideoThatPaysItsReward() throws Exception {
        ActivityController<CalendarActivity> calendar = openCalendar(startMenu(true));
        calendar.get().findViewById(R.id.btn_close_help_step).performClick();
        // 5 coins is below the past-day price, so confirming leads to a shortage dialog. For a
        // guest, that dialog offers the Facebook login.
        PreferencesStore.setCoins(5, calendar.get());
        tapPastDay(calendar.get());
        press(dialog(), R.id.dialog_button_1);
        assertEquals("CONNECT WITH FACEBOOK", title());
        press(dialog(), R.id.dialog_button_1);
        run(3000);
        closeDialogs();

        // After login the Facebook user id, not the guest id, keys the server balance.
        String player = "" + PreferencesStore.getFbId(calendar.get());
        int balance = balance(player);
        // Coins are set back to 5 because the login can change the local coins.
        PreferencesStore.setCoins(5, calendar.get());
        tapPastDay(calendar.get());
        press(dialog(), R.id.dialog_button_1);
        assertEquals("NOT ENOUGH COINS", title());
        // For a logged-in player, confirming the shortage dialog plays the rewarded video.
        press(dialog(), R.id.dialog_button_1);
        run(3000);
        // A video that pays while the calendar shows pays at once; coming back adds nothing.
        assertEquals(5 + PreferencesStore.getVideoCoast(calendar.get()), PreferencesStore.getCoins(calendar.get()));
        // A pause and resume after the payout only shows the thank-you dialog; the coins must not
        // rise a second time.
        calendar.pause().resume();
        run(500);
        assertEquals("Thank you for watching!", title());
        int video = PreferencesStore.getVideoCoast(calendar.get());
        assertEquals(5 + video, PreferencesStore.getCoins(calendar.get()));
        // The server balance rises by the same reward, and the video starts no activity.
        assertEquals(balance + video, balance(player));
        assertNull(shadowOf(calendar.get()).getNextStartedActivity());
    }

    @Test
    public void helpShowsOnTheFirstVisitOnlyAndHoldsTheDaysUntilClosed() throws Exception {
        ActivityController<SplashActivity> menu = startMenu(true);
        ActivityController<CalendarActivity> calendar = openCalendar(menu);
        // On the first visit the help overlay shows.
        assertEquals(View.VISIBLE, calendar.get().findViewById(R.id.help_step_8).getVisibility());
        tapPastDay(calendar.get());
        // While the help shows, a day tap opens no purchase dialog.
        assertNull(dialog());
        // Swiping to last month turns the help's page.
        ViewPager pager = (ViewPager) calendar.get().findViewById(R.id.calendar_grid_container);
        // Paging one back is the swipe to last month.
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        assertEquals(calendar.get().getString(R.string.help_step_8_2), ((TextView) calendar.get().findViewById(R.id.txt_help_step_8)).getText().toString());
        calendar.get().findViewById(R.id.btn_close_help_step).performClick();
        calendar.pause().stop().destroy();
        menu.restart().resume();
        run(1000);

        // Second visit: the closed help stays hidden, so the same tap now gives the purchase
        // dialog.
        calendar = openCalendar(menu);
        assertEquals(View.GONE, calendar.get().findViewById(R.id.help_step_8).getVisibility());
        tapPastDay(calendar.get());
        assertEquals("PLAY \"OUT-OF-DATE\" PUZZLE", title());
        // The server has the closed calendar help as chelp "true" for the guest.
        JSONObject info = call("getCommonInfoToCache", new JSONObject().put("user_id", PreferencesStore.getGuestId(calendar.get())));
        assertEquals("true", info.getJSONObject("result").getString("chelp"));
    }

    @Test
    public void monthsPageByTheArrowsAndByTheDaysOfTheNeighbouringMonth() throws Exception {
        // The app's corrected clock reads 2026-12-15 12:00 UTC; December 2026 starts on a Tuesday
        // and its last five days fall into the next year's first week.
        long noon = Instant.parse("2026-12-15T12:00:00Z").toEpochMilli();
        // A correction of real now minus the wanted instant moves the app's clock onto that
        // instant. For example, a real time 1000 ms after that noon gives a correction of 1000.
        PreferencesStore.setTimerCorrection(System.currentTimeMillis() - noon, RuntimeEnvironment.getApplication());
        ActivityController<CalendarActivity> calendar = openCalendar(startMenu(true));
        calendar.get().findViewById(R.id.btn_close_help_step).performClick();
        assertEquals("December 2026", month(calendar.get()));

        // All five weeks show whole, on tiles as wide as their columns.
        ViewPager pager = (ViewPager) calendar.get().findViewById(R.id.calendar_grid_container);
        // The page on screen is the child whose left edge equals the pager's scroll position.
        GridView december = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                december = (GridView) pager.getChildAt(i);
            }
        }
        View last = december.getChildAt(december.getChildCount() - 1);
        // The grid's last position is visible and its bottom fits within the grid's height, so no
        // week is cut off. The tile is as wide as a grid column.
        assertEquals(december.getCount() - 1, december.getLastVisiblePosition());
        assertTrue(last.getBottom() <= december.getHeight());
        assertEquals(december.getColumnWidth(), last.findViewById(R.id.img_percent).getWidth());

        // The 30th of November shows on December's page as a LEFT spill-over cell; clicking it
        // pages back.
        day(calendar.get(), LocalDate.of(2026, 11, 30), Constants.InputAction.LEFT).performClick();
        assertEquals("November 2026", month(calendar.get()));
        // The first of December shows on November's page as a RIGHT cell; clicking it pages
        // forward.
        day(calendar.get(), LocalDate.of(2026, 12, 1), Constants.InputAction.RIGHT).performClick();
        assertEquals("December 2026", month(calendar.get()));
        calendar.get().findViewById(R.id.btn_prev).performClick();
        assertEquals("November 2026", month(calendar.get()));
        calendar.get().findViewById(R.id.btn_next).performClick();
        assertEquals("December 2026", month(calendar.get()));

        // A cell that scrolling hands on to another day shows that day and acts for it.
        CalendarAdapter cells = (CalendarAdapter) december.getAdapter();
        // Rendering position 0 into the view first made for position 10 acts like the grid
        // recycling a view. The reused cell must show position 0's day number and, when clicked,
        // act for that November day, paging back.
        View moved = cells.getView(0, cells.getView(10, null, december), december).findViewById(R.id.img_percent);
        assertTrue(((TextView) moved).getText().toString().startsWith(cells.getDay(0).getDayOfMonth() + "\n"));
        moved.performClick();
        assertEquals("November 2026", month(calendar.get()));
    }

    @Test
    public void countdownToTomorrowRunsOnAfterTheCalendarComesBack() throws Exception {
        ActivityController<CalendarActivity> calendar = openCalendar(startMenu(true));
        calendar.pause().stop();
        // Five seconds stopped, then restarted: the shown countdown must follow the clock, not
        // stay at its value from before the stop.
        run(5000);
        calendar.restart().resume();
        run(1000);
        String shown = ((TextView) calendar.get().findViewById(R.id.txt_next_puzzle)).getText().toString();
        // Everything but digits and colons is stripped, then h:m:s is turned into seconds.
        String[] hms = shown.replaceAll("[^0-9:]", "").split(":");
        long seconds = Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2]);
        // Seconds left until the next UTC midnight; at 23:59:00 UTC this is 60. The two-second
        // tolerance covers the time between reading the text and computing this.
        long left = 86400 - System.currentTimeMillis() / 1000 % 86400;
        assertEquals(shown, left, seconds, 2);
    }
}
