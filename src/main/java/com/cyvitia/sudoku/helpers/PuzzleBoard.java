/*
 * Runs one 9x9 Sudoku board for the game screen. It loads the puzzle from a bundled asset during
 * the tutorial, or otherwise from the cache or the network, copies the parsed cells into grid and
 * restores saved progress. It then turns cursor moves, digit input, reveals and hints into changes
 * of GridCell values and flags. Loading must reach copyLoadedCells before selectCell, because a
 * fresh grid is all spacers. Edits update the cells and then call refreshBoard, which redraws
 * through the fragment, checks for a win and may offer an interstitial at progress points. All
 * fading and pulsing highlights share one hintTimer, which each new animation cancels and
 * replaces.
 */
package com.cyvitia.sudoku.helpers;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.activities.MainActivity;
import com.cyvitia.sudoku.application.SudokuApplication;
import com.cyvitia.sudoku.cache.AppUtils;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.cache.ImageLoadTask;
import com.cyvitia.sudoku.cache.JsonParser;
import com.cyvitia.sudoku.fragments.CardFrontFragment;
import com.cyvitia.sudoku.model.SelectedWord;
import com.cyvitia.sudoku.model.GridCell;
import com.cyvitia.sudoku.model.ProgressState;
import com.cyvitia.sudoku.model.PuzzleState;
import com.cyvitia.sudoku.model.ServerResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PuzzleBoard {


    /**
     * Cells parsed from the puzzle payload in flat order. copyLoadedCells maps entry i to grid[i %
     * 9][i / 9], and that is the only place the list is read.
     */
    ArrayList<GridCell> cells;
    private boolean moved;
    private Fragment gameFragment;
    private Fragment secondaryFragment;
    private TextView clueView;
    private ImageView clueIcon;
    private Activity activity;
    /**
     * Board indexed as grid[column][row] by the cursor: inputDigit writes
     * grid[cursor.getColumn()][cursor.getRow()], and selectCell(x, y) stores x as the row and
     * reads grid[y][x]. The constructor fills every slot through initCells, and later code only
     * mutates those cells, except when restoreState replaces the array.
     */
    GridCell[][] grid;
    /**
     * Current word selection. Every selectCell call sets it to null through clearSelection, and
     * the methods that read it return early, return false or report "null" when it is null.
     */
    private SelectedWord selection;
    /**
     * When true, correct entries are locked, conflicting notes are pruned and completed digits are
     * lit on the keyboard. restoreState reads it from preferences only in certain tutorial steps.
     */
    private boolean assistEnabled = false;
    private int coins;
    private SoundPlayer soundPlayer;
    /**
     * Single timer shared by every highlight animation. Each new animation first pushes an
     * all-zero highlight array to the fragment and cancels this timer, then creates a fresh Timer,
     * because a cancelled java.util.Timer cannot schedule new tasks.
     */
    private Timer hintTimer;
    /**
     * Gates the "almost there" dialog. checkWinState clears it when the dialog is shown, and
     * inputDigit sets it again whenever a non-empty digit is entered.
     */
    private boolean promptPending = true;
    private final int screenWidth;
    private final int screenHeight;
    private int moveCount;
    private float textScale = 1.0f;
    private CellCursor cursor;
    /**
     * Makes checkWinState show the interstitial at most once per board while the board is
     * unsolved.
     */
    private boolean notified = false;
    private final int screenDensity;
    private int cellSize;
    private boolean pencilMode;
    private boolean checkedOnce;
    private boolean dirty;
    private boolean directMode;

    private String sourceUrl;
    /**
     * Count of outstanding remote loads, counted down by fetchRemote callbacks and zeroed by
     * checkOnLoad.
     */
    private int pendingCount;
    /**
     * True while a PuzzleFetchTask is running. fetchPuzzle ignores calls while it is set, and
     * handleResult clears it.
     */
    private boolean asyncLoading;
    private boolean solvedFlag;

    /**
     * Fetches on the thread pool with a 5 s timeout. Any failure returns null, which handleResult
     * answers with the no-internet dialog. The URL travels as the message so a retry can reuse it.
     */
    class PuzzleFetchTask extends AsyncTask<String, Integer, ServerResponse> {

        protected ServerResponse fetchPuzzleData(String... params) {
            boolean cached = false;
            ServerResponse result = null;
            int timeout = 5000;
            boolean preferOk = true;

            try {
                JsonParser parser = new JsonParser();
                result = new ServerResponse();
                result.setMessage(params[0]);
                result.setPayload(parser.fetch(params[0], timeout, activity, cached, preferOk, true));
            } catch (Exception ex) {
                result = null;
            }
            return result;
        }

        /**
         * Runs on the thread-pool thread chosen by executeOnExecutor. AsyncTask then delivers the
         * result to onPostExecute on the UI thread, which is where handleResult touches the views.
         */
        @Override
        protected ServerResponse doInBackground(String... params) {
            return fetchPuzzleData(params);
        }

        @Override
        protected void onPostExecute(ServerResponse result) {
            handleResult(result);
        }

        /**
         * asyncLoading is cleared before dispatching so the retry in the error dialog can start a
         * new fetch. A null response or a null payload becomes the "finish" sentinel, paired with
         * the sourceUrl field that fetchPuzzle set before starting this task. Exceptions thrown by
         * onPuzzleResponse are swallowed here.
         */
        protected void handleResult(ServerResponse result) {
            asyncLoading = false;
            try {
                if (result != null && result.getPayload() != null) {
                    onPuzzleResponse(result.getPayload().toString(), result.getMessage());
                } else {
                    onPuzzleResponse("finish", sourceUrl);
                }
            } catch (Exception ex) {}
        }
    }

    /**
     * Reads coins and screen metrics, builds an all-spacer grid and starts loading at once. The
     * views and activity passed in must therefore be usable during construction, and the activity
     * must be a MainActivity because later calls cast it.
     */
    public PuzzleBoard(Fragment activeFragment, Fragment fragmentRef, TextView infoField, ImageView graphicView, Activity activityRef, String sourceUrl) {
        this.gameFragment = activeFragment;
        this.secondaryFragment = fragmentRef;
        this.clueView = infoField;
        this.clueIcon = graphicView;
        this.activity = activityRef;
        this.coins = PreferencesStore.getCoins(activityRef);
        this.soundPlayer = SudokuApplication.getSoundPlayer();
        DisplayMetrics metrics = activityRef.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensity = metrics.densityDpi;
        // Taller screens keep scale 1.0 and squarer ones get 1.2: 1080x1920 has ratio 1.78 and
        // keeps 1.0, while 1200x1600 has 1.33 and gets 1.2. cellSize divides the width by 12 in
        // integer arithmetic before scaling, so 1200 / 12 = 100, then 100 / 1.2 = 83.3, truncated
        // to 83.
        textScale = ((float) metrics.heightPixels / metrics.widthPixels > 1.6) ? 1.0f : 1.2f;
        cellSize = (int) (metrics.widthPixels / 12 / textScale);

        cursor = new CellCursor();
        grid = new GridCell[9][9];
        initCells();

        // A source shorter than 5 characters is replaced by the dated data URL. The date is now
        // minus the stored timer correction plus Constants.dateOffset. Month and day are padded
        // to two digits, so month index 2 and day 7 give "-03-07".
        if (sourceUrl.length() < 5) {
            long offset = System.currentTimeMillis() - PreferencesStore.getTimerCorrection(activityRef);
            String monthSuffix = (AppUtils.monthOf(Constants.dateOffset + offset) + 1) + "";
            String monthPad = (monthSuffix.length() < 2) ? "0" : "";
            String daySuffix = AppUtils.dayOfMonth(Constants.dateOffset + offset) + "";
            String dayPad = (daySuffix.length() < 2) ? "0" : "";
            sourceUrl = Constants.dataUrl + "?date=" + AppUtils.yearOf(Constants.dateOffset + offset) + "-" + monthPad + (AppUtils.monthOf(Constants.dateOffset + offset) + 1) + "-" + dayPad + AppUtils.dayOfMonth(offset + Constants.dateOffset);
        }

        // While the tutorial is neither finished nor off, the puzzle comes from a bundled asset
        // whose path is sourceUrl. Otherwise it is read from the cache or downloaded.
        if (PreferencesStore.getHelpStep(activityRef) != Constants.TutorialStep.FINISH && PreferencesStore.getHelpStep(activityRef) != Constants.TutorialStep.OFF) {
            startPuzzle(sourceUrl);
        } else {
            fetchPuzzle(sourceUrl);
        }
    }

    public boolean getDirectMode() { return this.directMode; }

    public void setDirectMode(boolean flag) { this.directMode = flag; }

    public SelectedWord getSelection() { return this.selection; }

    public int getCoins() { return this.coins; }

    /**
     * With persist true, saveState writes the whole grid, the assist flag and the cursor position
     * as well as the coins.
     */
    public void setCoins(int value, boolean persist) { this.coins = value; if (persist) saveState(); }

    /**
     * Cancels any running highlight animation. Later animations still work because each one
     * creates a new Timer.
     */
    public void stopTimer() { if (this.soundPlayer != null) {} if (this.hintTimer != null) this.hintTimer.cancel(); }

    /**
     * Reads the whole asset with one read of stream.available() bytes and decodes it as UTF-8. An
     * IOException is printed and null is returned, which startPuzzle treats as a missing tutorial
     * puzzle.
     */
    public String readAsset(String file) {
        String payload = null;
        try {
            InputStream stream = this.activity.getAssets().open(file);
            int length = stream.available();
            byte[] buffer = new byte[length];
            stream.read(buffer);
            stream.close();
            payload = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return payload;
    }

    /**
     * Tutorial load path. When the asset is missing, the tutorial is switched off and the activity
     * closed. Otherwise copyLoadedCells must run before selectCell, since initCells left every
     * cell a spacer and selectCell ignores spacers. restoreState(true) keeps the asset's grid
     * instead of the saved one, but still validates it, reloads coins and, in the listed steps,
     * reloads the assist flag.
     */
    private void startPuzzle(String sourceUrl) {
        String content = readAsset(sourceUrl);
        if (content == null) {
            PreferencesStore.setHelpStep(this.activity, Constants.TutorialStep.OFF);
            ((MainActivity) this.activity).finish();
        } else {
            this.cells = AppUtils.parseCrossword(content, this.activity).getCells();
            copyLoadedCells();
            selectCell(0, 0, false, false, false);
            restoreState(true);
            refreshBoard(true);
            checkOnLoad();
        }
    }

    /**
     * Both branches look in the cache first and pass a hit straight to onPuzzleResponse. Offline
     * with no cache, the "finish" sentinel is sent, which opens the retry dialog. Online with no
     * cache, a PuzzleFetchTask starts and the loading progress is shown. sourceUrl is stored
     * before either path so a failed download can be retried with it, and any exception here is
     * swallowed.
     */
    private void fetchPuzzle(String url) {
        // While a background fetch runs, asyncLoading is set, so calls return at once.
        if (!this.asyncLoading) {
            try {
                if (!AppUtils.hasInternetAccess(this.activity)) {
                    JsonParser parser = new JsonParser();
                    this.sourceUrl = url;
                    JSONObject data = null;
                    try {
                        data = parser.loadCache(url, this.activity);
                    } catch (Exception ex) {}
                    String payload = (data != null) ? data.toString() : "finish";
                    onPuzzleResponse(payload, url);
                } else {
                    JsonParser parser = new JsonParser();
                    this.sourceUrl = url;
                    JSONObject data = null;
                    try {
                        data = parser.loadCache(url, this.activity);
                    } catch (Exception ex) {}

                    if (data != null) {
                        String payload = data.toString();
                        onPuzzleResponse(payload, url);
                    } else {
                        this.asyncLoading = true;
                        ((MainActivity) this.activity).startLoadingProgress();
                        PuzzleFetchTask task = new PuzzleFetchTask();
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                    }
                }
            } catch (Exception ex) {}
        }
    }

    public void setPencilMode(boolean value) {
        this.pencilMode = value;
    }

    /**
     * Counts cells whose entry is not a single space; a cell still as initCells made it counts as
     * empty. A board with 30 givens and 5 player entries returns 35.
     */
    public int countFilledCells() {
        int total = 0;
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 9; y++) {
                if (this.grid[x][y] != null) {}
                if (this.grid[x][y] != null && !this.grid[x][y].getEntry().equals(" ")) {
                    total++;
                }
            }
        }
        return total;
    }

    /**
     * The success path runs in a fixed order: parse, sync coins, copy cells, select the saved
     * cursor, then restoreState(false), which overwrites the grid with saved progress before the
     * first redraw. An exception from parsing or the later uncaught steps opens an error dialog
     * with the same retry and close actions as the no-internet case.
     */
    private void onPuzzleResponse(String payload, final String message) {
        StartStopListener listener;
        // "finish" is the sentinel sent when offline with no cache, or when a download fails.
        if (payload != null && payload.equals("finish")) {
            // onStart retries the same URL and shows an interstitial. onStop saves progress and
            // closes the activity.
            DialogHelper.showInternetDialog(this.activity, this.activity.getString(R.string.dialog_no_internet), this.activity.getString(R.string.dialog_please_check), new StartStopListener() {
                @Override
                public void onStart() {
                    fetchPuzzle(message);
                    ((MainActivity) activity).showInterstitialAd(false);
                }

                @Override
                public void onStop() {
                    ((MainActivity) activity).saveGameProgress();
                    ((MainActivity) activity).finish();
                }
            }, 100);
        } else {
            try {
                this.cells = AppUtils.parseCrossword(payload, this.activity).getCells();
                try {
                    ((MainActivity) this.activity).addCoinsToBalance(PreferencesStore.getCoins(this.activity));
                } catch (Exception ex) {}
                copyLoadedCells();
                // The saved row becomes x and the saved column becomes y, matching how selectCell
                // stores them on the cursor, so a position saved by saveState returns to the same
                // cell. The toggle argument is the negation of the stored horizontal flag.
                selectCell(PreferencesStore.getLastRowForPuzzle(this.activity), PreferencesStore.getLastColForPuzzle(this.activity), PreferencesStore.isLastHorForPuzzle(this.activity) ? false : true, false, false);
                restoreState(false);
                // If the redraw fails, the loading screen is still ended through
                // maybeFinishLoading alone.
                try {
                    refreshBoard(true);
                } catch (Exception ex) {
                    try {
                        ((MainActivity) this.activity).maybeFinishLoading(false, true, false);
                    } catch (Exception ex2) {}
                }
                checkOnLoad();
            } catch (Exception ex) {
                listener = new StartStopListener() {
                    @Override
                    public void onStart() {
                        fetchPuzzle(message);
                        ((MainActivity) activity).showInterstitialAd(false);
                    }

                    @Override
                    public void onStop() {
                        ((MainActivity) activity).saveGameProgress();
                        ((MainActivity) activity).finish();
                    }
                };
                DialogHelper.showInternetDialog(this.activity,
                        this.activity.getResources().getString(R.string.dialog_something_sorry),
                        this.activity.getResources().getString(R.string.dialog_something_later),
                        listener, 100);

                // The parser is asked to delete the cache entry for sourceUrl, so the retry, which
                // reads the cache first in fetchPuzzle, does not load the same payload again.
                JsonParser parser = new JsonParser();
                if (this.sourceUrl != null) {
                    parser.deleteCache(this.activity, this.sourceUrl);
                }
            }
        }
    }

    /**
     * Arrow-style move. It is ignored unless the tutorial is finished, off or at STEP4 and the
     * board is enabled, and the click sound plays before the move is tried. Without directMode,
     * elements 0 and 1 move to the previous or next empty cell in the column, and 2 and 3 do the
     * same in the row. With directMode, elements 0 and 1 step within the selection, while 2 and 3
     * delegate to the selection stepping methods and return early, skipping proceedHelpStep4.
     */
    public void applyMove(int element) {
        if ((PreferencesStore.getHelpStep(this.activity) == Constants.TutorialStep.FINISH || PreferencesStore.getHelpStep(this.activity) == Constants.TutorialStep.OFF || PreferencesStore.getHelpStep(this.activity) == Constants.TutorialStep.STEP4) && ((MainActivity) this.activity).isBoardEnabled()) {
            this.soundPlayer.playSound();
            switch (element) {
                // When no empty cell lies in the chosen direction, the method returns without
                // reselecting, so the tutorial step does not advance.
                case 0:
                    if (directMode) {
                        cursor.retreatInSelection(this.selection);
                    } else if (!cursor.moveToPrevEmptyInColumn(grid)) return;
                    break;
                case 1:
                    if (directMode) {
                        cursor.advanceInSelection(this.selection);
                    } else if (!cursor.moveToNextEmptyInColumn(grid)) return;
                    break;
                case 2:
                    if (directMode) {
                        selectNextPosition();
                        return;
                    }

                    if (!cursor.moveToPrevEmptyInRow(grid)) return;

                    break;
                case 3:
                    if (directMode) {
                        selectPreviousPosition(true);
                        return;
                    }
                    if (!cursor.moveToNextEmptyInRow(grid)) return;
                    break;
            }

            // Values other than 0 to 3 fall through the switch and reselect the current cursor
            // cell. afterMove is true here, so the selection triggers a full refreshBoard.
            selectCell(cursor.getRow(), cursor.getColumn(), false, true, false);
            ((MainActivity) this.activity).proceedHelpStep4();
        }
    }

    /**
     * ProgressState is read as a position: getCurrent is passed as the row x, getTotal as the
     * column y and getComplete as the toggle flag. The extra cursor flag is true only when every
     * non-spacer cell is filled and the clues setting is on. Nothing happens while selection is
     * null.
     */
    public void selectPreviousPosition(boolean shift) {
        ProgressState state;
        if (this.selection != null) {
            state = cursor.previousPosition(this.grid, this.selection, (isFilled() && PreferencesStore.isSettingsClues(activity)));
            selectCell(state.getCurrent(), state.getTotal(), state.getComplete(), shift, false);
        }
    }

    /**
     * Works like selectPreviousPosition, but always passes afterMove true and never passes the
     * extra flag.
     */
    public void selectNextPosition() {
        if (this.selection != null) {
            ProgressState state = cursor.nextPosition(this.grid, this.selection);
            selectCell(state.getCurrent(), state.getTotal(), state.getComplete(), true, false);
        }
    }

    /**
     * applyingLetter starts true and is cleared when the target cell already holds a value, so it
     * means the cell was empty before this call.
     */
    public void inputDigit(String digit) {
        boolean[] notes;
        String previous = null;
        boolean applyingLetter = true;
        moved = false;

        // This check also protects the same-digit test that follows: that test dereferences the
        // entry only when applyingLetter is false, that is, only when the entry is known to be
        // non-null.
        if (grid[cursor.getColumn()][cursor.getRow()].getEntry() != null && !grid[cursor.getColumn()][cursor.getRow()].getEntry().equals(" ")) applyingLetter = false;
        // entering the same digit again clears the cell
        if (!applyingLetter && !pencilMode && grid[cursor.getColumn()][cursor.getRow()].getEntry().equals(digit)) digit = " ";

        // Read after the same-digit toggle, so highlightCompletedLines compares against the value
        // held before this call.
        previous = grid[cursor.getColumn()][cursor.getRow()].getEntry();

        // A cell with a non-null entry changes only when it is editable, while a cell whose entry
        // is null is written in the else branch without that check. In pencil mode the entry is
        // forced to a space, so a cell holds notes or a value, not both; a normal entry clears all
        // notes. Example: notes {2, 7} in pencil mode with digit "7" toggles index 6 off, leaving
        // {2}.
        if (grid[cursor.getColumn()][cursor.getRow()].getEntry() != null) {
            if (grid[cursor.getColumn()][cursor.getRow()].isEditable()) {
                if (pencilMode) {
                    notes = grid[cursor.getColumn()][cursor.getRow()].getNotes();
                    if (digit.equals(" ")) {
                        for (int i = 0; i < 9; i++) notes[i] = false;
                    } else {
                        try {
                            // A digit that does not parse, or that parses to 0 and indexes -1, is
                            // dropped by the catch and the notes stay unchanged.
                            notes[Integer.parseInt(digit) - 1] = !notes[Integer.parseInt(digit) - 1];
                        } catch (Exception ex) {}
                    }
                    grid[cursor.getColumn()][cursor.getRow()].setNotes(notes);
                    grid[cursor.getColumn()][cursor.getRow()].setEntry(" ");
                } else {
                    grid[cursor.getColumn()][cursor.getRow()].setEntry(digit);
                    notes = new boolean[9];
                    grid[cursor.getColumn()][cursor.getRow()].setNotes(notes);
                }
            }
        } else {
            if (pencilMode) {
                notes = grid[cursor.getColumn()][cursor.getRow()].getNotes();
                if (digit.equals(" ")) {
                    for (int i = 0; i < 9; i++) notes[i] = false;
                } else {
                    try {
                        notes[Integer.parseInt(digit) - 1] = !notes[Integer.parseInt(digit) - 1];
                    } catch (Exception ex) {}
                }
                grid[cursor.getColumn()][cursor.getRow()].setNotes(notes);
                grid[cursor.getColumn()][cursor.getRow()].setEntry(" ");
            } else {
                grid[cursor.getColumn()][cursor.getRow()].setEntry(digit);
                notes = new boolean[9];
                grid[cursor.getColumn()][cursor.getRow()].setNotes(notes);
            }
        }

        // A real digit re-arms the "almost there" prompt. Clearing a cell that was already empty
        // resets moveCount. Clearing a filled cell, as in entering "5" and then "5" again, changes
        // neither.
        if (!digit.equals(" ")) {
            promptPending = true;
        } else if (applyingLetter) {
            moveCount = 0;
        }

        // Locking runs before the keyboard and board refresh, so the refresh already sees a newly
        // correct cell as locked.
        if (assistEnabled) lockCorrectCells();

        updateNumberButtons();
        refreshBoard(false);
        refreshHighlights(cursor.getColumn(), cursor.getRow(), true);
        // Runs last because refreshBoard, and updateCandidates when assist is on, cancel the
        // shared timer and would stop an animation started before them.
        highlightCompletedLines(previous);
    }

    /**
     * Starts a fading highlight when the cursor cell's change completed its column, its row, its
     * 3x3 block or the whole board. It returns at once when the entry did not change.
     */
    private void highlightCompletedLines(String value) {
        int x = cursor.getColumn();
        int y = cursor.getRow();

        if (value != null && value.equals(grid[x][y].getEntry())) return;

        int correctCells = 0;
        // Counts cells whose entry equals the solution. Only a total of 81 triggers the
        // whole-board sweep below.
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                if (grid[i][j].getEntry().equals(grid[i][j].getSolution())) correctCells++;
            }
        }

        boolean columnMatches = true;
        boolean rowMatches = true;
        boolean blockMatches = true;

        // Each flag stays false once cleared, so after nine steps it is true only if every cell in
        // that line equals its solution and, with assist off, none of those cells is editable.
        // With assist off, a line that still holds editable player entries therefore never
        // matches.
        for (int i = 0; i < 9; i++) {
            if (!columnMatches || !grid[i][y].getEntry().equals(grid[i][y].getSolution()) || (!getAssistEnabled() && grid[i][y].isEditable())) {
                columnMatches = false;
            } else {
                columnMatches = true;
            }

            if (!rowMatches || !grid[x][i].getEntry().equals(grid[x][i].getSolution()) || (!getAssistEnabled() && grid[x][i].isEditable())) {
                rowMatches = false;
            } else {
                rowMatches = true;
            }

            // Block cell i sits at (x - x % 3 + i / 3, y - y % 3 + i % 3). For x = 4 and y = 7 the
            // block starts at (3, 6), and i = 5 gives (4, 8).
            if (!blockMatches || !grid[x - (x % 3) + (i / 3)][y - (y % 3) + (i % 3)].getEntry().equals(grid[x - (x % 3) + (i / 3)][y - (y % 3) + (i % 3)].getSolution()) || (!getAssistEnabled() && grid[x - (x % 3) + (i / 3)][y - (y % 3) + (i % 3)].isEditable())) {
                blockMatches = false;
            } else {
                blockMatches = true;
            }
        }

        if (columnMatches || rowMatches || blockMatches) {
            int[][] highlights = new int[9][9];

            if (hintTimer != null) {
                ((CardFrontFragment) this.gameFragment).updateHighlights(highlights);
                hintTimer.cancel();
            }

            // A full board gets a sweep where cell (i, j) starts at (i * 9 + j) / 2, from 0 at (0,
            // 0) up to 40 at (8, 8). At one tick every 50 ms, (8, 8) stays lit for 2 s, while (0,
            // 0) is never lit.
            if (correctCells == 81) {
                for (int i = 0; i < 9; i++) {
                    for (int j = 0; j < 9; j++) {
                        highlights[i][j] = (i * 9 + j) / 2;
                    }
                }
            } else {
                // Otherwise each cell of a completed line starts at its position in the line plus
                // 10, that is 10 to 18 ticks, so the line fades from its first cell to its last
                // over 0.5 to 0.9 s. A cell in two completed lines keeps the value written last.
                for (int i = 0; i < 9; i++) {
                    if (columnMatches) highlights[i][y] = i + 10;
                    if (rowMatches) highlights[x][i] = i + 10;
                    if (blockMatches) highlights[x - (x % 3) + (i / 3)][y - (y % 3) + (i % 3)] = i + 10;
                }
            }

            // The task decrements every positive value once per 50 ms tick, pushes the array to
            // the fragment, and cancels itself once all values reach zero. It runs on the Timer's
            // own thread rather than the UI thread, and exceptions there are swallowed.
            hintTimer = new Timer();
            hintTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    boolean any = false;
                    try {
                        for (int j = 0; j < 9; j++) {
                            for (int k = 0; k < 9; k++) {
                                if (highlights[j][k] > 0) {
                                    any = true;
                                    highlights[j][k]--;
                                }
                            }
                        }

                        if (any) {
                            ((CardFrontFragment) gameFragment).updateSelectionView(grid, false, getAssistEnabled(), highlights);
                        } else {
                            cancel();
                        }
                    } catch (Exception ex) {}
                }
            }, 0, 50);
        }
    }

    /**
     * Recomputes the peer flags around grid[x][y]. First, every cell's wordSelected and given
     * flags are cleared. Then, when active is true, all cells with first index x, all with second
     * index y and the block are marked, and every cell holding the same non-empty value is flagged
     * as given. With active false, the call only clears.
     */
    private void refreshHighlights(int x, int y, boolean active) {
        int baseX = 0;
        int baseY = 0;

        for (int i = baseX; i < 9; i++) {
            for (int j = baseY; j < 9; j++) {
                grid[i][j].setWordSelected(false);
                grid[i][j].setGiven(false);
            }
        }

        if (active) {
            for (int i = 0; i < 9; i++) {
                grid[i][y].setWordSelected(true);
                grid[x][i].setWordSelected(true);
                grid[x - (x % 3) + (i / 3)][y - (y % 3) + (i % 3)].setWordSelected(true);
            }

            String activeValue = grid[x][y].getEntry();
            if (activeValue != null && !activeValue.equals(" ") && !activeValue.equals("")) {
                for (int i = baseX; i < 9; i++) {
                    for (int j = baseY; j < 9; j++) {
                        if (grid[i][j].getEntry().equals(activeValue)) {
                            grid[i][j].setGiven(true);
                        }
                    }
                }
            }
        }

        // With assist on, each call also prunes notes and starts the candidate animation, which
        // cancels any running one.
        if (assistEnabled) updateCandidates(false);
    }

    /**
     * For each cell, copies its notes and removes every digit already placed in the same
     * first-index line, second-index line or block. Only single-character non-space values count,
     * and values that do not parse are skipped by the catches. With immediate false, the cells
     * whose values removed a set note then pulse for 10 ticks of 50 ms.
     */
    private void updateCandidates(boolean immediate) {
        int[][] highlights = new int[9][9];

        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 9; y++) {
                boolean[] current = grid[x][y].getNotes();
                boolean[] updated = new boolean[9];

                for (int i = 0; i < 9; i++) {
                    updated[i] = grid[x][y].getNotes()[i];
                }

                // drop notes already placed in the same column, row or block
                for (int i = 0; i < 9; i++) {
                    String value = grid[i][y].getEntry();
                    if (!value.equals(" ") && value.length() == 1) {
                        try {
                            // The highlight goes on the cell holding the value, not on the cell
                            // that lost the note. Example: grid[0][0] has note 5 and grid[3][0]
                            // holds "5", so the note is removed and highlights[3][0] becomes 10.
                            if (current[Integer.parseInt(value) - 1]) {
                                highlights[i][y] = 10;
                            }
                            updated[Integer.parseInt(value) - 1] = false;
                        } catch (Exception ex) {}
                    }

                    value = grid[x][i].getEntry();
                    if (!value.equals(" ") && value.length() == 1) {
                        try {
                            if (current[Integer.parseInt(value) - 1]) {
                                highlights[x][i] = 10;
                            }
                            updated[Integer.parseInt(value) - 1] = false;
                        } catch (Exception ex) {}
                    }

                    value = grid[x - (x % 3) + (i / 3)][y - (y % 3) + (i % 3)].getEntry();
                    if (!value.equals(" ") && value.length() == 1) {
                        try {
                            if (current[Integer.parseInt(value) - 1]) {
                                highlights[x - (x % 3) + (i / 3)][y - (y % 3) + (i % 3)] = 10;
                            }
                            updated[Integer.parseInt(value) - 1] = false;
                        } catch (Exception ex) {}
                    }
                }

                // The pruned copy replaces the notes only after all the peer reads, so the checks
                // against current are not affected by this cell's own update.
                grid[x][y].setNotes(updated);
            }
        }

        // immediate true, as setAssistEnabled passes, updates the notes without touching the
        // timer.
        if (!immediate) {
            if (hintTimer != null) {
                ((CardFrontFragment) this.gameFragment).updateHighlights(highlights);
                hintTimer.cancel();
            }

            hintTimer = new Timer();
            hintTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    boolean any = false;
                    try {
                        for (int j = 0; j < 9; j++) {
                            for (int k = 0; k < 9; k++) {
                                if (highlights[j][k] > 0) {
                                    any = true;
                                    highlights[j][k]--;
                                }
                            }
                        }

                        if (any) {
                            ((CardFrontFragment) gameFragment).updateSelectionView(grid, false, getAssistEnabled(), highlights);
                        } else {
                            cancel();
                        }
                    } catch (Exception ex) {}
                }
            }, 0, 50);
        }
    }

    private void placeholder() {}

    /**
     * Walks the selection's length, the length of getDate(), from its start: along the first index
     * when isFinished is true, along the second otherwise. Returns false at the first empty cell,
     * and also when there is no selection.
     */
    private boolean isSelectionFilled() {
        boolean result = false;
        if (selection != null) {
            for (int i = 0; i < selection.getDate().length(); i++) {
                String empty = selection.isFinished() ? grid[selection.getTotal() + i][selection.getCount()].getEntry() : grid[selection.getTotal()][selection.getCount() + i].getEntry();
                if (empty.equals(" ")) return result;
            }
            result = true;
        }
        return result;
    }

    /**
     * Advances the selection while the cursor cell is empty and the selection holds no editable
     * value. Recursion continues only while selectNextPosition moves the selection's start, and it
     * never starts from a selection at (0, 0), where count plus total is 0. Every call, recursive
     * ones included, adds one to moveCount.
     */
    private void autoFillWord() {
        moveCount++;
        if (this.selection != null && grid[cursor.getColumn()][cursor.getRow()].getEntry() != null && grid[cursor.getColumn()][cursor.getRow()].getEntry().equals(" ") && isSelectionLocked()) {
            int col = this.selection.getCount();
            int row = this.selection.getTotal();
            if (col + row > 0) {
                selectNextPosition();
                if (this.selection.getCount() != col || this.selection.getTotal() != row) {
                    autoFillWord();
                }
            }
        }
    }

    /**
     * True when no editable cell in the selection holds a value, so givens and locked cells are
     * ignored; false when there is no selection. It follows the same direction rule as
     * isSelectionFilled.
     */
    private boolean isSelectionLocked() {
        boolean result = false;
        if (this.selection != null) {
            if (selection.isFinished()) {
                for (int i = 0; i < selection.getDate().length(); i++) {
                    String empty = this.grid[selection.getTotal() + i][selection.getCount()].getEntry();
                    if (!empty.equals(" ") && this.grid[selection.getTotal() + i][selection.getCount()].isEditable()) return result;
                }
            } else {
                for (int i = 0; i < selection.getDate().length(); i++) {
                    String empty = this.grid[selection.getTotal()][selection.getCount() + i].getEntry();
                    if (!empty.equals(" ") && this.grid[selection.getTotal()][selection.getCount() + i].isEditable()) return result;
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Returns the four-character string "null", not a null reference, when nothing is selected.
     */
    public String getSelectionText() {
        return this.selection != null ? this.selection.getLabel() : "null";
    }

    /**
     * The cursor column is saved as the last column and the row as the last row. onPuzzleResponse
     * feeds these back into selectCell as y and x.
     */
    public void saveState() {
        PreferencesStore.saveCrossword(grid, activity);
        PreferencesStore.setSeeWrong(assistEnabled, activity);
        PreferencesStore.setCoins(coins, activity);

        if (cursor != null) {
            PreferencesStore.setLastColForPuzzle(activity, cursor.getColumn());
            PreferencesStore.setLastRowForPuzzle(activity, cursor.getRow());
        }
    }

    /**
     * useCache true keeps the grid just copied from the payload, and false replaces it with the
     * saved grid. Both paths then validate the grid and reload coins. The assist flag is read only
     * in the finished, off, STEP5_2 and STEP5_4 tutorial steps; in any other step the current
     * value stays.
     */
    public void restoreState(boolean useCache) {
        if (!useCache) {
            grid = PreferencesStore.restoreCrossword(grid, activity);
        }

        validateSavedData();

        if (PreferencesStore.getHelpStep(activity) == Constants.TutorialStep.FINISH || PreferencesStore.getHelpStep(activity) == Constants.TutorialStep.OFF || PreferencesStore.getHelpStep(activity) == Constants.TutorialStep.STEP5_2 || PreferencesStore.getHelpStep(activity) == Constants.TutorialStep.STEP5_4) {
            assistEnabled = PreferencesStore.isSeeWrong(activity);
        }

        coins = PreferencesStore.getCoins(activity);
    }

    /**
     * A mismatch is a locked cell whose entry differs from its non-null solution, or a spacer
     * holding a non-empty value. If any is found, every cell whose entry differs from its
     * solution, cells with a null solution included, is reset to an empty editable cell, while
     * correct entries keep their state.
     */
    private void validateSavedData() {
        boolean detectedMismatch = false;
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 9; y++) {
                if (grid[x][y].getSolution() != null && !grid[x][y].getEntry().equals(grid[x][y].getSolution()) && !grid[x][y].isEditable()) {
                    System.out.println("!!! checkForCorrectSavedData 2 " + x + " " + y);
                    detectedMismatch = true;
                }

                if (!grid[x][y].getEntry().equals(" ") && grid[x][y].getEntry().length() > 0 && grid[x][y].isSpacer()) {
                    System.out.println("!!! checkForCorrectSavedData 2_2 " + x + " " + y);
                    detectedMismatch = true;
                }
            }
        }

        if (detectedMismatch) {
            for (int x = 0; x < 9; x++) {
                for (int y = 0; y < 9; y++) {
                    if (!grid[x][y].getEntry().equals(grid[x][y].getSolution())) {
                        grid[x][y].setEntry(" ");
                        grid[x][y].setEditable(true);
                    }
                }
            }
        }
    }

    public boolean getAssistEnabled() { return this.assistEnabled; }

    /**
     * The "see wrong" use is recorded on every call, even when assist is turned off. Turning
     * assist on locks correct cells and prunes notes at once without animation. Turning it off
     * leaves cells locked and only clears the keyboard through updateNumberButtons.
     */
    public void setAssistEnabled(boolean value) {
        PreferencesStore.markSeeWrongUsed(activity);
        assistEnabled = value;

        if (assistEnabled) {
            lockCorrectCells();
            updateCandidates(true);
        }

        updateNumberButtons();
    }

    /**
     * Works one way: cells whose entry equals the solution become non-editable, and no cell is
     * made editable again here. Spacers and cells with a null entry or solution are skipped.
     */
    public void lockCorrectCells() {
        String value = null;
        String solution = null;
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                GridCell cell = grid[i][j];
                if (cell != null && !cell.isSpacer() && cell.getEntry() != null && cell.getSolution() != null) {
                    value = cell.getEntry();
                    solution = cell.getSolution();
                    if (value.equals(solution)) cell.setEditable(false);
                }
            }
        }
    }

    /**
     * With assist on, a digit is highlighted when nine cells hold it correctly; digits with fewer
     * than nine are not cleared here, and refreshBoard clears the keyboard before calling this.
     * With assist off, the whole keyboard is cleared.
     */
    public void updateNumberButtons() {
        if (getAssistEnabled()) {
            for (int digit = 1; digit <= 9; digit++) {
                int count = 0;
                for (int row = 0; row < 9; row++) {
                    for (int col = 0; col < 9; col++) {
                        if (grid[row][col].getEntry().equals(grid[row][col].getSolution()) && grid[row][col].getEntry().equals("" + digit)) count++;
                    }
                }
                if (count == 9) ((MainActivity) activity).highlightKeyboardDigit(digit);
            }
        } else {
            ((MainActivity) activity).clearKeyboard();
        }
    }

    /**
     * Fills the cursor cell with its solution and locks it. The old entry is kept so
     * highlightCompletedLines can return early when the value did not change, and that call comes
     * after refreshBoard so its animation is not cancelled. Exceptions while filling are
     * swallowed, and the refresh still runs.
     */
    public void revealCell() {
        GridCell cell = null;
        String previous = null;
        try {
            cell = grid[cursor.getColumn()][cursor.getRow()];
            previous = cell.getEntry();
            cell.setEditable(false);
            cell.setNotes(new boolean[9]);
            cell.setEntry(cell.getSolution());
        } catch (Exception ex) {}
        updateNumberButtons();
        refreshHighlights(cursor.getColumn(), cursor.getRow(), true);
        refreshBoard(false);
        highlightCompletedLines(previous);
    }

    public boolean isCurrentCellEditable() {
        try {
            if (grid[cursor.getColumn()][cursor.getRow()].isEditable()) return true;
        } catch (Exception ex) {}
        return false;
    }

    /**
     * Collects non-spacer cells whose entry differs from the solution, keeps at most 10 chosen at
     * random, then fills and locks those. With 23 wrong or empty cells, 13 random removals leave
     * 10 reveals; with none, only the board is redrawn.
     */
    public void hintRandomCells() {
        ArrayList<ProgressState> candidates = new ArrayList<>();

        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                if (!grid[i][j].isSpacer() && !grid[i][j].getSolution().equals(grid[i][j].getEntry())) {
                    ProgressState state = new ProgressState();
                    // ProgressState is reused as a coordinate pair: total holds the first grid
                    // index and current holds the second.
                    state.setTotal(i);
                    state.setCurrent(j);
                    candidates.add(state);
                }
            }
        }

        if (candidates.size() > 10) {
            Random rng = new Random();
            while (candidates.size() > 10) {
                candidates.remove(rng.nextInt(candidates.size()));
            }
        }

        if (candidates.size() > 0) {
            for (int i = 0; i < candidates.size(); i++) {
                GridCell cell = grid[candidates.get(i).getTotal()][candidates.get(i).getCurrent()];
                cell.setEditable(false);
                cell.setNotes(new boolean[9]);
                cell.setEntry(cell.getSolution());
            }
            updateNumberButtons();
        }

        refreshBoard(false);
    }

    /**
     * Central redraw, in this order: end any loading screen, stop the running animation with a
     * cleared array, set the keyboard, redraw, optionally animate, then check for a win and for ad
     * progress points. A locked cursor cell highlights all nine digits. An editable cursor cell
     * clears the keyboard and relights only completed digits.
     */
    public void refreshBoard(boolean silent) {
        boolean cycleColor = false;
        int[][] highlights = null;
        ((MainActivity) this.activity).maybeFinishLoading(false, true, false);
        highlights = new int[9][9];

        if (this.hintTimer != null) {
            ((CardFrontFragment) this.gameFragment).updateHighlights(highlights);
            this.hintTimer.cancel();
        }

        this.hintTimer = new Timer();
        try {
            if (!this.grid[cursor.getColumn()][cursor.getRow()].isEditable()) {
                for (int i = 0; i < 9; i++) ((MainActivity) activity).highlightKeyboardDigit(i + 1);
            } else {
                ((MainActivity) this.activity).clearKeyboard();
                updateNumberButtons();
            }
        } catch (Exception ex) {}

        ((CardFrontFragment) this.gameFragment).requestRedraw();
        ((CardFrontFragment) this.gameFragment).updateBoardView(this.grid, silent, getAssistEnabled(), highlights);

        // highlights was created all zero in this method, so this scan finds nonzero values only
        // if updateBoardView wrote into the array it received.
        boolean animate = false;
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                if (highlights[i][j] > 0) animate = true;
            }
        }

        final boolean[] flagRef = {cycleColor};

        // When the redraw produced no animation, tutorial steps STEP_NEW_2, STEP_NEW_3 and
        // STEP_NEW_4 mark fixed cells at 10 to point them out.
        if (!animate) {
            if (PreferencesStore.getHelpStep(this.activity) == Constants.TutorialStep.STEP_NEW_2) {
                highlights[4][0] = 10; highlights[7][0] = 10; highlights[8][0] = 10;
                highlights[1][1] = 10; highlights[2][1] = 10; highlights[4][1] = 10;
                highlights[8][1] = 10; highlights[0][2] = 10; highlights[3][3] = 10;
                highlights[5][3] = 10; highlights[6][3] = 10; highlights[1][4] = 10;
                highlights[2][4] = 10; highlights[8][4] = 10; highlights[0][5] = 10;
                highlights[6][5] = 10; highlights[1][6] = 10; highlights[7][6] = 10;
                highlights[1][7] = 10; highlights[3][7] = 10; highlights[6][7] = 10;
                highlights[0][8] = 10; highlights[2][8] = 10; highlights[3][8] = 10;
                highlights[5][8] = 10; highlights[6][8] = 10; highlights[7][8] = 10;
                animate = true;
            }

            if (PreferencesStore.getHelpStep(this.activity) == Constants.TutorialStep.STEP_NEW_3) {
                highlights[0][3] = 10; highlights[1][3] = 10; highlights[2][3] = 10;
                highlights[0][4] = 10; highlights[1][4] = 10; highlights[2][4] = 10;
                highlights[0][5] = 10; highlights[1][5] = 10; highlights[2][5] = 10;
                animate = true;
            }

            if (PreferencesStore.getHelpStep(this.activity) == Constants.TutorialStep.STEP_NEW_4) {
                highlights[0][2] = 10;
                highlights[2][8] = 10;
                highlights[3][3] = 10;
                animate = true;
            }
        }

        // Tutorial pulses tick every 45 ms, and all other animations every 50 ms.
        final int speed = (PreferencesStore.getHelpStep(this.activity) == Constants.TutorialStep.STEP_NEW_2 || PreferencesStore.getHelpStep(this.activity) == Constants.TutorialStep.STEP_NEW_3 || PreferencesStore.getHelpStep(this.activity) == Constants.TutorialStep.STEP_NEW_4) ? 45 : 50;
        final int[][] marks = highlights;

        if (animate) {
            hintTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    boolean any = false;
                    try {
                        for (int j = 0; j < 9; j++) {
                            for (int k = 0; k < 9; k++) {
                                if (marks[j][k] > 0) {
                                    marks[j][k]--;

                                    // during the tutorial steps the highlight pulses up and down
                                    if (PreferencesStore.getHelpStep(activity) == Constants.TutorialStep.STEP_NEW_2 || PreferencesStore.getHelpStep(activity) == Constants.TutorialStep.STEP_NEW_3 || PreferencesStore.getHelpStep(activity) == Constants.TutorialStep.STEP_NEW_4) {
                                        // Trace from 10: values fall to 1, the shared flag turns
                                        // on, and each tick then nets +1 (minus 1, plus 2) up to
                                        // 16. The next decrement gives 15, the flag turns off and
                                        // values fall again, so they cycle between 3 and 16 and
                                        // never reach zero. The pulse therefore runs until the
                                        // timer is cancelled, or until the tutorial step changes
                                        // and the values run down.
                                        if (marks[j][k] == 1) flagRef[0] = true;
                                        if (marks[j][k] == 15) flagRef[0] = false;
                                        if (flagRef[0]) marks[j][k] += 2;
                                    }

                                    any = true;
                                }
                            }
                        }

                        if (any) {
                            ((CardFrontFragment) gameFragment).updateSelectionView(grid, false, getAssistEnabled(), marks);
                        } else {
                            cancel();
                        }
                    } catch (Exception ex) {}
                }
            }, 0, speed);
        } else {
            ((CardFrontFragment) this.gameFragment).redrawIfNeeded();
        }

        ((CardFrontFragment) this.gameFragment).hideImage();
        // The win check runs on every redraw, and the animate flag is passed on to
        // onPuzzleFinished.
        checkWinState(animate);

        // Checks run from 75 down to 25, and updateProgress may store a new level, so a stored 75
        // skips the 50 and 25 checks that follow.
        if (PreferencesStore.getInterstitialVideoShowType(activity) == 3) {
            if (PreferencesStore.getProgressOfPlayingCross(activity) < 75) updateProgress(75);
            if (PreferencesStore.getProgressOfPlayingCross(activity) < 50) updateProgress(50);
            if (PreferencesStore.getProgressOfPlayingCross(activity) < 25) updateProgress(25);
        }
    }

    /**
     * Offers an interstitial when the fill level falls in a window just above percent of the
     * board. Filled and total are first reduced by a step value chosen by the filled count.
     * Example: 81 cells with 50 filled gives adjust 33, total 48 and filled 17. For 25, lower is
     * 12 and upper is also 12, which is bumped to 13 and then to 23; 17 lies in [12, 23), so the
     * ad is offered and, if shown, 25 is stored.
     */
    private void updateProgress(int percent) {
        int total = 0;
        int filled = 0;

        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                if (grid[i][j] != null && !grid[i][j].isSpacer()) {
                    total++;
                    if (!grid[i][j].getEntry().equals(" ")) filled++;
                }
            }
        }

        // discount the cells that were already filled at the start
        int adjust = 0;
        if (filled > 15) adjust = 15;
        if (filled > 20) adjust = 20;
        if (filled > 24) adjust = 24;
        if (filled > 26) adjust = 26;
        if (filled > 30) adjust = 30;
        if (filled > 32) adjust = 32;
        if (filled > 33) adjust = 33;

        total -= adjust;
        filled -= adjust;

        int lower = total * percent / 100;
        int upper = total * (percent + 1) / 100;

        if (lower == upper) upper++;
        upper += 10;

        // Near completion, more than 43 of 48 in the example, 75 is stored directly and no ad is
        // offered. Later redraws then skip all three checks.
        if (filled > total * 10 / 11) PreferencesStore.setProgressOfPlayingCross(activity, 75);
        if (filled >= lower && filled < upper) {
            if (((MainActivity) activity).showInterstitialIfReady()) PreferencesStore.setProgressOfPlayingCross(activity, percent);
        }
    }

    /**
     * True only when every non-spacer cell equals its solution. A null cell or an exception during
     * the scan gives false, and the outer loop condition stops the scan after the first mismatch.
     */
    private boolean isSolved() {
        boolean result = false, complete = true;

        for (int i = 0; i < 9 && complete; i++) {
            for (int j = 0; j < 9; j++) {
                try {
                    if (grid[i][j] != null) {
                        if (!grid[i][j].isSpacer() && !grid[i][j].getEntry().equals(grid[i][j].getSolution())) {
                            complete = false;
                            break;
                        }
                    } else {
                        complete = false;
                        break;
                    }
                } catch (Exception ex) {
                    return result;
                }
            }
        }

        result = complete;
        return result;
    }

    /**
     * Runs the same scan as isSolved but only requires that no non-spacer cell holds a single
     * space, so wrong digits count as filled.
     */
    private boolean isFilled() {
        boolean result = false, complete = true;

        for (int i = 0; i < 9 && complete; i++) {
            for (int j = 0; j < 9; j++) {
                try {
                    if (grid[i][j] != null) {
                        if (!grid[i][j].isSpacer() && grid[i][j].getEntry().equals(" ")) {
                            complete = false;
                            break;
                        }
                    } else {
                        complete = false;
                        break;
                    }
                } catch (Exception ex) {
                    return result;
                }
            }
        }

        result = complete;
        return result;
    }

    /**
     * On an unsolved board, the interstitial is shown once per board. The "almost there" dialog is
     * shown once per fill, until inputDigit enters a new digit and re-arms it.
     */
    private void checkWinState(boolean flag) {
        if (isSolved()) {
            ((MainActivity) this.activity).onPuzzleFinished(flag);
        } else {
            if (!this.notified) {
                this.notified = true;
                ((MainActivity) this.activity).showInterstitialAd(false);
            }

            if (this.promptPending && isFilled()) {
                ((MainActivity) this.activity).showAlmostThereDialog();
                this.promptPending = false;
            }
        }
    }

    private ArrayList<PuzzleState> createEmptyList() { return new ArrayList<PuzzleState>(); }

    /**
     * Copies flags and values from the flat cell list in load order: entry i lands in grid[i %
     * 9][i / 9], so entry 10 goes to grid[1][1] and entry 13 to grid[4][1]. Notes are left as they
     * were. The keyboard is refreshed because the copied givens may already complete digits.
     */
    private void copyLoadedCells() {
        int blockSize = cells.size();
        for (int i = 0; i < blockSize; i++) {
            grid[i % 9][i / 9].setSpacer(cells.get(i).isSpacer());
            grid[i % 9][i / 9].setSolution(cells.get(i).getSolution());
            grid[i % 9][i / 9].setEntry(cells.get(i).getEntry());
            grid[i % 9][i / 9].setEditable(cells.get(i).isEditable());
            grid[i % 9][i / 9].setActive(cells.get(i).getActive());
        }
        updateNumberButtons();
    }

    /**
     * Builds a numeric board from the solutions with every editable cell set to 0, then starts the
     * search at (0, 0). A solution that does not parse leaves 0 in its cell.
     */
    private void validateGrid() {
        int[][] numeric = new int[9][9];

        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                try {
                    numeric[i][j] = Integer.parseInt(grid[i][j].getSolution());
                    if (grid[i][j].isEditable()) numeric[i][j] = 0;
                } catch (Exception ex) {}
            }
        }

        solveFrom(numeric, 0, 0);
    }

    // backtracking search over the empty cells
    private void solveFrom(int[][] state, int x, int y) {
        // Each call works on its own copy, so a value tried here does not leak into the caller's
        // board when the search backs up.
        int[][] copy = new int[9][9];

        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) copy[i][j] = state[i][j];
        }

        // For an empty cell, every digit from 1 to 9 that is absent from its first-index line,
        // second-index line and block is placed, and the same cell is searched again, which now
        // moves on. A filled cell advances x first, then y with x reset to 0, and past (8, 8) the
        // full board goes to isValidSolution. All placements are tried, so every completion is
        // reached, not only the first.
        if (copy[x][y] == 0) {
            boolean[] seen;
            for (int value = 1; value < 10; value++) {
                seen = new boolean[10];

                for (int k = 0; k < 9; k++) {
                    if (copy[x][k] == value) seen[value] = true;
                    if (copy[k][y] == value) seen[value] = true;
                    if (copy[x - (x % 3) + (k / 3)][y - (y % 3) + (k % 3)] == value) seen[value] = true;
                }

                if (!seen[value]) {
                    copy[x][y] = value;
                    solveFrom(copy, x, y);
                }
            }
        } else if (++x < 9) {
            solveFrom(copy, x, y);
        } else if ((++y) < 9) {
            x = 0;
            solveFrom(copy, x, y);
        } else {
            isValidSolution(copy);
        }
    }

    /**
     * Checks a complete board. The sum must be 405, nine times 1 + 2 + ... + 9, and no value may
     * repeat in any first-index line, second-index line or 3x3 block. Each of the nine block
     * checks compares the cells of one block, offset by 0, 3 or 6 on each index.
     */
    private void isValidSolution(int[][] grid) {
        boolean valid = true;
        int total = 0;

        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 9; y++) total += grid[x][y];
        }

        if (total != 405) valid = false;

        if (valid) {
            for (int x = 0; x < 9; x++) {
                for (int y = 0; y < 9; y++) {
                    for (int i = 0; i < 9; i++) {
                        if (grid[x][y] == grid[x][i] && y != i) valid = false;
                        if (grid[y][x] == grid[i][x] && y != i) valid = false;
                    }
                }
            }
        }

        if (valid) {
            for (int x = 0; x < 3; x++) {
                for (int y = 0; y < 3; y++) {
                    for (int i = 0; i < 3; i++) {
                        for (int j = 0; j < 3; j++) {
                            if (grid[x][y] == grid[i][j] && (x != i || y != j)) valid = false;
                        }
                    }
                }
            }
        }

        if (valid) {
            for (int x = 0; x < 3; x++) {
                for (int y = 0; y < 3; y++) {
                    for (int i = 0; i < 3; i++) {
                        for (int j = 0; j < 3; j++) {
                            if (grid[x + 3][y] == grid[i + 3][j] && (x != i || y != j)) valid = false;
                        }
                    }
                }
            }
        }

        if (valid) {
            for (int x = 0; x < 3; x++) {
                for (int y = 0; y < 3; y++) {
                    for (int i = 0; i < 3; i++) {
                        for (int j = 0; j < 3; j++) {
                            if (grid[x + 6][y] == grid[i + 6][j] && (x != i || y != j)) valid = false;
                        }
                    }
                }
            }
        }

        if (valid) {
            for (int x = 0; x < 3; x++) {
                for (int y = 0; y < 3; y++) {
                    for (int i = 0; i < 3; i++) {
                        for (int j = 0; j < 3; j++) {
                            if (grid[x][y + 3] == grid[i][j + 3] && (x != i || y != j)) valid = false;
                        }
                    }
                }
            }
        }

        if (valid) {
            for (int x = 0; x < 3; x++) {
                for (int y = 0; y < 3; y++) {
                    for (int i = 0; i < 3; i++) {
                        for (int j = 0; j < 3; j++) {
                            if (grid[x + 3][y + 3] == grid[i + 3][j + 3] && (x != i || y != j)) valid = false;
                        }
                    }
                }
            }
        }

        if (valid) {
            for (int x = 0; x < 3; x++) {
                for (int y = 0; y < 3; y++) {
                    for (int i = 0; i < 3; i++) {
                        for (int j = 0; j < 3; j++) {
                            if (grid[x + 6][y + 3] == grid[i + 6][j + 3] && (x != i || y != j)) valid = false;
                        }
                    }
                }
            }
        }

        if (valid) {
            for (int x = 0; x < 3; x++) {
                for (int y = 0; y < 3; y++) {
                    for (int i = 0; i < 3; i++) {
                        for (int j = 0; j < 3; j++) {
                            if (grid[x][y + 6] == grid[i][j + 6] && (x != i || y != j)) valid = false;
                        }
                    }
                }
            }
        }

        if (valid) {
            for (int x = 0; x < 3; x++) {
                for (int y = 0; y < 3; y++) {
                    for (int i = 0; i < 3; i++) {
                        for (int j = 0; j < 3; j++) {
                            if (grid[x + 3][y + 6] == grid[i + 3][j + 6] && (x != i || y != j)) valid = false;
                        }
                    }
                }
            }
        }

        if (valid) {
            for (int x = 0; x < 3; x++) {
                for (int y = 0; y < 3; y++) {
                    for (int i = 0; i < 3; i++) {
                        for (int j = 0; j < 3; j++) {
                            if (grid[x + 6][y + 6] == grid[i + 6][j + 6] && (x != i || y != j)) valid = false;
                        }
                    }
                }
            }
        }

        if (valid) {
            for (int x = 0; x < 9; x++) {
                for (int y = 0; y < 9; y++) {

                }
            }
        }
    }

    /**
     * pendingCount is zeroed before the check, so maybeFinishLoading is called on every load
     * whether or not the board is solved. Exceptions from isSolved are ignored.
     */
    private void checkOnLoad() {
        boolean complete = false;
        pendingCount = 0;

        try {
            complete = isSolved();
        } catch (Exception ex) {}

        if (pendingCount == 0 || complete) {
            ((MainActivity) this.activity).maybeFinishLoading(false, false, true);
        }
    }

    /**
     * Each finished image load counts pendingCount down. On reaching zero or below, the loading
     * screen is finished and the count is set to 100. The current count, which is 100 right after
     * that reset, is then passed to setLoadingTarget.
     */
    private void fetchRemote(String url) {
        new ImageLoadTask(null, this.activity, false).load(url, false, new ActionListener() {
            @Override
            public void onAction() {
                pendingCount--;

                if (pendingCount <= 0) {
                    ((MainActivity) activity).maybeFinishLoading(false, false, true);
                    pendingCount = 100;
                }

                if (pendingCount >= 0) ((MainActivity) activity).setLoadingTarget(pendingCount);
            }
        });
    }

    /**
     * Every cell starts as a spacer holding a single space, so no cell can be selected until
     * copyLoadedCells overwrites the flags.
     */
    private void initCells() {
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                GridCell record = new GridCell();
                record.setSpacer(true);
                record.setWordSelected(false);
                record.setConflicting(true);
                record.setEntry(" ");
                grid[i][j] = record;
            }
        }
    }

    /**
     * x is the row and y is the column: the cursor stores them that way and the cell is
     * grid[y][x]. Out-of-range coordinates and spacers are ignored with no change at all. toggle
     * flips the direction taken from the current selection, which is true when there is no
     * selection.
     */
    public void selectCell(int x, int y, boolean toggle, boolean afterMove, boolean silent) {
        boolean preferVertical = true;

        if (x < 9 && y < 9 && x >= 0 && y >= 0 && !grid[y][x].isSpacer()) {
            if (selection != null) {
                preferVertical = selection.isFinished();
            }

            moved = true;
            cursor.setRow(x);
            cursor.setColumn(y);

            if (toggle) {
                preferVertical = !preferVertical;
            }

            // All flags are reset before any are set again: resetCellStates clears every cell and
            // marks each one hinted.
            resetCellStates();
            // clearSelection sets selection to null and returns it, so this test is false and the
            // second call, with the flipped direction, runs. Both calls leave selection null.
            if (clearSelection(preferVertical, x, y) != null) {
                grid[y][x].setHinted(preferVertical ? false : true);
            } else {
                clearSelection(preferVertical ? false : true, x, y);
            }

            markSelectionCells();
            grid[y][x].setLetterSelected(true);
            // The arguments are swapped to (y, x) because refreshHighlights takes the first grid
            // index first.
            refreshHighlights(y, x, true);

            // afterMove true runs a full refreshBoard before updating the clue text. Otherwise
            // only the clue text changes.
            if (afterMove) {
                refreshAfterMove();
            } else {
                updateClueView();
            }
        }
    }

    private void refreshAfterMove() {
        refreshBoard(false);
        updateClueView();
    }

    /**
     * Builds the clue line from the selection's score, with an "a." suffix when isFinished is true
     * and "d." otherwise, coloured yellow, followed by the name in the base colour. Nothing
     * happens when there is no selection.
     */
    private void updateClueView() {
        int textSize;

        if (this.selection != null) {
            this.clueView.setTypeface(FontCache.getTypeface(this.activity, "Lato-Bold"));
            this.clueView.setLineSpacing(0, 0.85f);

            Spannable score = new SpannableString(selection.getScore() + (this.selection.isFinished() ? "a." : "d."));
            score.setSpan(new ForegroundColorSpan(this.activity.getResources().getColor(R.color.colorYellow)), 0, score.length(), 33);

            Spannable name = new SpannableString(" " + selection.getName() + "   ");
            name.setSpan(new ForegroundColorSpan(this.activity.getResources().getColor(R.color.colorBase)), 0, name.length(), 33);

            // longer clues get a smaller text size
            if (selection.getName().length() > 48) {
                // Name length picks the factors: up to 48 characters divides by 10 and multiplies
                // by 4, 49 to 55 uses 11 and 4, 56 to 68 uses 12 and 4, and 69 to 80 uses 13 and
                // 4. From 81 to 120 it uses 11 and 3, and above 120 it uses 12 and 3. All
                // arithmetic is integer and runs left to right, so a 1080-pixel-wide screen gives
                // 1080 / 13 = 83, then 83 / 10 = 8, before any multiplication.
                if (selection.getName().length() > 55) {
                    if (selection.getName().length() > 68) {
                        if (selection.getName().length() > 80) {
                            if (selection.getName().length() > 120) {
                                textSize = screenWidth / 13 / 12 * 3 * Constants.bufferSize / screenDensity * screenHeight / screenWidth * 9/16;
                            } else {
                                textSize = screenWidth / 13 / 11 * 3 * Constants.bufferSize / screenDensity * screenHeight / screenWidth * 9/16;
                            }
                        } else {
                            textSize = screenWidth / 13 / 13 * 4 * Constants.bufferSize / screenDensity * screenHeight / screenWidth * 9/16;
                        }
                    } else {
                        textSize = screenWidth / 13 / 12 * 4 * Constants.bufferSize / screenDensity * screenHeight / screenWidth * 9/16;
                    }
                } else {
                    textSize = screenWidth / 13 / 11 * 4 * Constants.bufferSize / screenDensity * screenHeight / screenWidth * 9/16;
                }
            } else {
                textSize = screenWidth / 13 / 10 * 4 * Constants.bufferSize / screenDensity * screenHeight / screenWidth * 9/16;
            }

            SpannableStringBuilder builder = new SpannableStringBuilder("");
            builder.append(score);
            builder.append(name);
            try {
                this.clueView.setText(builder, TextView.BufferType.SPANNABLE);

                // Labels longer than five characters show the icon, and names over 80 characters
                // also shrink the size by 11/12 in integer arithmetic. setTextSize with a single
                // number sets the size in scaled pixels.
                if (this.selection != null && this.selection.getLabel().length() > 5) {
                    this.clueIcon.setVisibility(View.VISIBLE);
                    if (selection.getName().length() > 80) {
                        this.clueView.setTextSize(textSize * 11/12);
                    } else {
                        this.clueView.setTextSize(textSize);
                    }
                } else {
                    this.clueView.setTextSize(textSize);
                    this.clueIcon.setVisibility(View.GONE);
                }
            } catch (Exception ex) {}
        }
    }

    /**
     * Marks the selection's cells for the length of getDate(): along the first index from getTotal
     * when isFinished is true, otherwise along the second index from getCount.
     */
    private void markSelectionCells() {
        if (this.selection != null) {
            if (this.selection.isFinished()) {
                for (int x = this.selection.getTotal(); x < this.selection.getTotal() + this.selection.getDate().length(); x++) {
                    grid[x][this.selection.getCount()].setWordSelected(true);
                }
            } else {
                for (int x = this.selection.getCount(); x < this.selection.getCount() + this.selection.getDate().length(); x++) {
                    grid[this.selection.getTotal()][x].setWordSelected(true);
                }
            }
        }
    }

    /**
     * Ignores its arguments: it always clears the selection and returns null.
     */
    private SelectedWord clearSelection(boolean flag, int x, int y) {
        this.selection = null;
        return this.selection;
    }

    /**
     * Clears the word and letter flags of all 81 cells and sets hinted on each. refreshHighlights
     * runs once per cell with active false, and each run clears all 81 cells again. With assist
     * on, each run also prunes notes and restarts the candidate animation.
     */
    private void resetCellStates() {
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 9; y++) {
                grid[x][y].setWordSelected(false);
                grid[x][y].setLetterSelected(false);
                refreshHighlights(x, y, false);
                grid[x][y].setHinted(true);
            }
        }
    }
}
