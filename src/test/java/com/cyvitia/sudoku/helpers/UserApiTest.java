/*
 * Runs UserApi and JsonParser against the GameServer. A guest registers with 100 coins. Today's
 * puzzle is fetched and checked as a valid sudoku with both givens and open cells, and its
 * progress is saved to the server and restored after the device copy is wiped. Two tests swap in
 * OfflineQueueTest.FailingServer to show that JsonParser, requestUserNow and requestCommonInfo
 * return nothing from earlier replies once the server answers 500. board turns the parsed
 * row-major list into the [column][row] grid that saveCrossword takes.
 */
package com.cyvitia.sudoku.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvitia.sudoku.AppHost;
import com.cyvitia.sudoku.cache.AppUtils;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.cache.JsonParser;
import com.cyvitia.sudoku.model.GridCell;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The app's own request code against the game-server stand-in: register, today's puzzle, its status saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class UserApiTest extends AppHost {

    /** The cells as PuzzleBoard keeps them, [column][row], with the first `entered` open cells solved. */
    private static GridCell[][] board(ArrayList<GridCell> cells, int entered) {
        GridCell[][] grid = new GridCell[9][9];
        for (int i = 0; i < 81; i++) {
            GridCell cell = cells.get(i);
            // The && short-circuits, so entered counts down only on editable cells and exactly the
            // first entered open cells get their solution; the cells in the list passed in are
            // changed in place.
            if (cell.isEditable() && entered-- > 0) {
                cell.setEntry(cell.getSolution());
            }
            // i is row-major: i = 11 is row 1, column 2 and goes to grid[2][1].
            grid[i % 9][i / 9] = cell;
        }
        return grid;
    }

    @Test
    public void guestRegistersAndTodaysPuzzleStatusComesBackFromTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final int[] registered = new int[2];
        // RangeListener reports two numbers; the asserts below take start as the guest id and end
        // as the 100 starting coins.
        new UserApi(context).registerUser(new RangeListener() {
            @Override
            public void onRangeSet(int start, int end) {
                registered[0] = start;
                registered[1] = end;
            }
        });
        run(1000);
        int guest = PreferencesStore.getGuestId(context);
        assertTrue(guest > 0);
        assertEquals(guest, registered[0]);
        assertEquals(100, registered[1]);
        assertEquals(100, PreferencesStore.getCoins(context));

        // Today's puzzle, as the menu's today card asks for it.
        long day = AppUtils.currentDayKey(context);
        // The day key is read as epoch milliseconds, turned into a UTC ISO date for the request
        // and into the _daily_ id the puzzle is kept under.
        String date = Instant.ofEpochMilli(day).atZone(ZoneOffset.UTC).toLocalDate().toString();
        String crossId = "_daily_" + day;
        PreferencesStore.setCrosswordId(crossId, context);
        JSONObject json = new JsonParser().fetch(Constants.dataUrl + "?date=" + date, 5000, context, false, true, true);
        ArrayList<GridCell> cells = AppUtils.parseCrossword(json.toString(), context).getCells();
        assertEquals(81, cells.size());
        for (int unit = 0; unit < 27; unit++) {
            Set<String> digits = new HashSet<String>();
            for (int k = 0; k < 9; k++) {
                // Units 0 to 8 are rows, 9 to 17 columns and 18 to 26 boxes; for a box, unit / 3 %
                // 3 gives the box row and unit % 3 the box column. For example, unit 23 covers
                // rows 3 to 5 and columns 6 to 8.
                int row = unit < 9 ? unit : unit < 18 ? k : unit / 3 % 3 * 3 + k / 3;
                int column = unit < 9 ? k : unit < 18 ? unit - 9 : unit % 3 * 3 + k % 3;
                digits.add(cells.get(row * 9 + column).getSolution());
            }
            // Nine distinct digits and no 0 in each unit means every row, column and box holds 1
            // to 9 once each.
            assertEquals("unit " + unit, 9, digits.size());
            assertFalse(digits.contains("0"));
        }
        int open = 0;
        for (GridCell cell : cells) {
            if (cell.isEditable()) {
                open++;
                assertEquals(" ", cell.getEntry());
            } else {
                assertEquals(cell.getSolution(), cell.getEntry());
            }
        }
        // The puzzle must have both open cells and givens.
        assertTrue(open > 0 && open < 81);
        // The app must map the _daily_ id to the server's crossword_id.
        assertEquals(json.getLong("crossword_id"), PreferencesStore.getJsonIdByTimeBasedId(context, crossId));
        // Today's puzzle is free.
        assertEquals(100, PreferencesStore.getCoins(context));

        // Five open cells are solved and a time is set, then applyMainEditor commits both; played
        // keeps the saved string to compare with the restored copy.
        PreferencesStore.saveCrossword(board(cells, 5), context);
        PreferencesStore.setCurrentTimeFor(context, crossId, 95000L);
        PreferencesStore.applyMainEditor(context);
        String played = PreferencesStore.loadCrossword(context, crossId);
        new UserApi(context).saveUserCrossStatus(true);
        run(1000);

        // The device loses the progress; the server's copy comes back with the common info.
        PreferencesStore.saveCrossword(board(AppUtils.parseCrossword(json.toString(), context).getCells(), 0), context);
        // The cells are parsed again because board wrote solutions into the earlier list; with no
        // entries and a time of 0, only a restore from the server can satisfy the asserts below.
        PreferencesStore.setCurrentTimeFor(context, crossId, 0L);
        PreferencesStore.applyMainEditor(context);
        final boolean[] answered = new boolean[1];
        // The first listener is called when the reply arrives; the third argument, null here, is
        // the one the last test shows being called on failure.
        new UserApi(context).requestCommonInfo(date, new ActionListener() {
            @Override
            public void onAction() {
                answered[0] = true;
            }
        }, null);
        run(1000);
        assertTrue(answered[0]);
        assertEquals(played, PreferencesStore.loadCrossword(context, crossId));
        assertEquals(95000L, PreferencesStore.getCurrentTimeFor(context, crossId));
    }

    @Test
    public void aReusedParserGivesEachDateItsOwnPuzzleAndNothingWhenTheServerFails() throws Exception {
        OfflineQueueTest.FailingServer failing = replaceServer(new OfflineQueueTest.FailingServer());
        Context context = RuntimeEnvironment.getApplication();
        JsonParser parser = new JsonParser();
        String url = Constants.dataUrl + "?date=";
        // One parser fetches two dates in a row, and each reply's crossword_id is its date as a
        // number, so a parser that kept its first reply fails the second check.
        assertEquals(20240101L, parser.fetch(url + "2024-01-01", 5000, context, true, true, true).getLong("crossword_id"));
        assertEquals(20240102L, parser.fetch(url + "2024-01-02", 5000, context, true, true, true).getLong("crossword_id"));
        failing.failing = true;
        // With the server failing, the fetch gives null and not an earlier date's puzzle, and a
        // fresh parser finds nothing cached for that date.
        assertNull(parser.fetch(url + "2024-01-03", 5000, context, false, true, true));
        assertNull(new JsonParser().loadCache(url + "2024-01-03", context));
    }

    @Test
    public void userAndCommonInfoRequestsThatFailBringNoEarlierReply() throws Exception {
        OfflineQueueTest.FailingServer failing = replaceServer(new OfflineQueueTest.FailingServer());
        Context context = RuntimeEnvironment.getApplication();
        // Registration runs while the server still answers, so the later user requests have a
        // user; the listener has nothing to record.
        new UserApi(context).registerUser(new RangeListener() {
            @Override
            public void onRangeSet(int start, int end) {
            }
        });
        run(1000);
        final List<Integer> balances = new ArrayList<Integer>();
        IntListListener user = new IntListListener() {
            @Override
            public void onIndicesSelected(int balance, ArrayList<Integer> awards) {
                balances.add(balance);
            }
        };
        // The first request is answered with the 100-coin balance; the second is sent while
        // failing and must not call the listener, not even with the earlier balance.
        new UserApi(context).requestUserNow(user);
        run(1000);
        failing.failing = true;
        new UserApi(context).requestUserNow(user);
        final boolean[] answered = new boolean[2];
        // On failure only the second listener may be called.
        new UserApi(context).requestCommonInfo("2024-01-01", new ActionListener() {
            @Override
            public void onAction() {
                answered[0] = true;
            }
        }, new ActionListener() {
            @Override
            public void onAction() {
                answered[1] = true;
            }
        });
        run(1000);
        assertEquals(Arrays.asList(100), balances);
        assertFalse(answered[0]);
        assertTrue(answered[1]);
    }
}
