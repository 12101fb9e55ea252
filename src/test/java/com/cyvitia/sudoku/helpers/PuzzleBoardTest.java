/*
 * Opens today's puzzle from the menu in MainActivity and checks board rules: the same digit twice
 * clears a cell, pencil mode toggles notes, see-wrong locks correct entries, reveal and reveal-ten
 * fill and lock cells, saved progress counts only the player's entries, and a failed or unreadable
 * daily download offers a retry. The helpers read the private board field by reflection. Grids are
 * indexed [column][row] while openCells and enter use {row, column}, so every lookup swaps the two
 * indices. The last test puts in a GameServer subclass that serves the daily field as the body of
 * daily.php while that field is non-null.
 */
package com.cyvitia.sudoku.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvitia.sudoku.AppHost;
import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.activities.MainActivity;
import com.cyvitia.sudoku.model.GridCell;

import com.sun.net.httpserver.HttpExchange;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The board's rules that playing and hints rest on, on today's puzzle opened from the menu. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleBoardTest extends AppHost {

    /** While set, the body daily.php answers with. */
    private volatile String daily;

    /** The game screen's board cells, [column][row]. */
    private static GridCell[][] grid(MainActivity game) throws Exception {
        // If the field is renamed, getDeclaredField throws NoSuchFieldException and every test
        // here fails at this line.
        Field board = MainActivity.class.getDeclaredField("board");
        board.setAccessible(true);
        return ((PuzzleBoard) board.get(game)).grid;
    }

    /** The open cells as {row, column}, row by row. */
    private static List<int[]> openCells(GridCell[][] grid) {
        List<int[]> open = new ArrayList<int[]>();
        // The row loop is outside the column loop so that cells are listed row by row, although
        // the grid is indexed by column first.
        for (int row = 0; row < 9; row++) {
            for (int column = 0; column < 9; column++) {
                if (grid[column][row].isEditable()) {
                    open.add(new int[]{row, column});
                }
            }
        }
        return open;
    }

    private static GridCell enter(MainActivity game, GridCell[][] grid, int[] at, int digit) {
        // Selects the cell by row, then column; the digit pressed next goes into that selected
        // cell.
        game.applyBoardAction(at[0], at[1], false, false);
        game.onNumberPressed(digit);
        return grid[at[1]][at[0]];
    }

    private static int count(GridCell[][] grid, boolean solved, boolean editable) {
        int count = 0;
        for (GridCell[] column : grid) {
            for (GridCell cell : column) {
                // A cell is counted when whether it is correct equals solved and whether it is
                // editable equals editable. For example, (false, true) counts open cells not yet
                // right, and (true, false) counts locked correct cells, givens included.
                if (cell.getEntry().equals(cell.getSolution()) == solved && cell.isEditable() == editable) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void sameDigitAgainClearsTheCellAndPencilTogglesNotesOnABlankEntry() throws Exception {
        ActivityController<MainActivity> game = openToday(startMenu(true));
        GridCell[][] grid = grid(game.get());
        int[] at = openCells(grid).get(0);

        GridCell cell = enter(game.get(), grid, at, 4);
        assertEquals("4", cell.getEntry());
        // Pressing the digit already in the cell clears it back to a space.
        game.get().onNumberPressed(4);
        assertEquals(" ", cell.getEntry());

        // The 5 entered here does not last: after pencil mode and the note presses, the entry is
        // blank.
        game.get().onNumberPressed(5);
        game.get().findViewById(R.id.btn_pencil).performClick();
        game.get().onNumberPressed(2);
        game.get().onNumberPressed(7);
        // 2 is toggled on and then off, and 7 stays on; notes are indexed by digit minus 1, so
        // only index 6 is true.
        game.get().onNumberPressed(2);
        assertEquals(" ", cell.getEntry());
        assertArrayEquals(new boolean[]{false, false, false, false, false, false, true, false, false}, cell.getNotes());
    }

    @Test
    public void seeWrongLocksCorrectCellsAndRevealsFillAndLockAtMostTen() throws Exception {
        ActivityController<MainActivity> game = openToday(startMenu(true));
        GridCell[][] grid = grid(game.get());
        List<int[]> open = openCells(grid);
        int solution = Integer.parseInt(grid[open.get(0)[1]][open.get(0)[0]].getSolution());
        GridCell right = enter(game.get(), grid, open.get(0), solution);
        // The wrong digit is the solution moved up by one within 1 to 9; for example, 9 gives 9 %
        // 9 + 1 = 1 and 4 gives 5.
        GridCell wrong = enter(game.get(), grid, open.get(1), Integer.parseInt(grid[open.get(1)[1]][open.get(1)[0]].getSolution()) % 9 + 1);

        game.get().findViewById(R.id.btn_see_wrong).performClick();
        // After dialog_button_1 of the see-wrong dialog is pressed, the correct entry is locked
        // and the wrong one stays editable.
        press(dialog(), R.id.dialog_button_1);
        assertFalse(right.isEditable());
        assertTrue(wrong.isEditable());
        // A different digit typed into the locked cell leaves its entry as it was.
        enter(game.get(), grid, open.get(0), solution % 9 + 1);
        assertEquals("" + solution, right.getEntry());

        // Selects the third open cell, so the reveal acts on it.
        game.get().applyBoardAction(open.get(2)[0], open.get(2)[1], false, false);
        game.get().findViewById(R.id.btn_reveal).performClick();
        press(dialog(), R.id.dialog_button_1);
        GridCell revealed = grid[open.get(2)[1]][open.get(2)[0]];
        assertEquals(revealed.getSolution(), revealed.getEntry());
        assertFalse(revealed.isEditable());

        // Counts taken before reveal-ten; the locked count already includes the givens, the
        // see-wrong lock and the revealed cell.
        int unsolved = count(grid, false, true);
        int locked = count(grid, true, false);
        game.get().findViewById(R.id.btn_reveal_ten).performClick();
        press(dialog(), R.id.dialog_button_1);
        // Exactly ten cells move from open-and-wrong to locked-and-correct, so the puzzle must
        // still have at least ten open wrong cells here.
        assertEquals(unsolved - 10, count(grid, false, true));
        assertEquals(locked + 10, count(grid, true, false));
    }

    @Test
    public void progressCountsOnlyTheDigitsThePlayerEntered() throws Exception {
        ActivityController<MainActivity> game = openToday(startMenu(true));
        GridCell[][] grid = grid(game.get());
        List<int[]> open = openCells(grid);
        // Enters the solution into the first five open cells, row by row.
        for (int i = 0; i < 5; i++) {
            int[] at = open.get(i);
            enter(game.get(), grid, at, Integer.parseInt(grid[at[1]][at[0]].getSolution()));
        }
        // The game screen is closed and destroyed first, so the stored progress is read only after
        // it has left.
        game.get().onBackPressed();
        game.pause().stop().destroy();

        String crossId = PreferencesStore.getCrosswordId(game.get());
        // An integer percentage of the open cells, with givens left out of both counts; for
        // example, 5 entries out of 45 open cells give 500 / 45 = 11.
        assertEquals(5 * 100 / open.size(), PreferencesStore.getCrosswordProgressPercent(game.get(), crossId, ""));
    }

    @Test
    public void failedAndUnreadableDownloadsOfferARetryThatLoadsThePuzzle() throws Exception {
        replaceServer(new GameServer() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String reply = daily;
                // Only daily.php is answered here, and only while daily is set; other paths, or a
                // null daily, go to the normal GameServer.
                if (reply == null || !ex.getRequestURI().getPath().equals("/crossword/daily.php")) {
                    super.handle(ex);
                    return;
                }
                // An empty reply is sent with length -1, meaning no body; otherwise the header
                // carries the string's length.
                ex.sendResponseHeaders(200, reply.isEmpty() ? -1 : reply.length());
                ex.getResponseBody().write(reply.getBytes());
                ex.close();
            }
        });
        // The first load gets an empty body, so a retry dialog must appear.
        daily = "";
        ActivityController<MainActivity> game = openToday(startMenu(true));
        // The retry gets a bare JSON array, which must again lead to a retry dialog.
        daily = "[1, 2, 3, 4]";
        press(dialog(), R.id.dialog_button_1);
        run(1000);
        // With daily null, the normal puzzle is served, so the second retry loads the board.
        daily = null;
        press(dialog(), R.id.dialog_button_1);
        run(2000);
        assertTrue(game.get().isBoardEnabled());
    }
}
