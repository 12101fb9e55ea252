/*
 * Runs one puzzle session. onCreate reads the puzzle from the intent, stores its id and wires the
 * buttons, then waits for ScreenDataLoader, whose result goes to showBoard to attach the front
 * card and build the PuzzleBoard. The board reports back through maybeFinishLoading, the keyboard
 * methods, showAlmostThereDialog and onPuzzleFinished, while taps, digits and hints flow from here
 * into it. Every action is gated by isBoardEnabled, which needs the board, both loading flags and
 * an unsolved puzzle. A Handler tick adds one second to playTime while the screen is resumed, and
 * onPause stops the tick and saves the grid, the time and the server status.
 */
package com.cyvitia.sudoku.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.application.SudokuApplication;
import com.cyvitia.sudoku.cache.AppUtils;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.custom_views.GameKeyboard;
import com.cyvitia.sudoku.custom_views.SegmentedButtonView;
import com.cyvitia.sudoku.fragments.CardFrontFragment;
import com.cyvitia.sudoku.helpers.DialogHelper;
import com.cyvitia.sudoku.helpers.FacebookShareHelper;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.helpers.PuzzleBoard;
import com.cyvitia.sudoku.helpers.ShowHideListener;
import com.cyvitia.sudoku.helpers.SoundPlayer;
import com.cyvitia.sudoku.helpers.UserApi;
import com.cyvitia.sudoku.loaders.ResultListener;
import com.cyvitia.sudoku.loaders.ScreenDataLoader;
import com.cyvitia.sudoku.model.LoadResult;

/**
 * The game screen. ScreenDataLoader makes the card fragments; once the front one shows, a
 * PuzzleBoard loads the puzzle named by the intent and plays it through the keyboard, the arrows
 * and the hint buttons. Hints are paid with coins, the play time counts while the screen is
 * resumed, and a solved puzzle is recorded once and reported with RESULT_OK.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The tutorial's last step asks for the 3 at column 1, row 5 of assets/test.json.
     */
    private static final int tutorialRow = 5;
    private static final int tutorialColumn = 1;
    private static final int tutorialDigit = 3;

    private PuzzleBoard board;
    private CardFrontFragment frontFragment;
    private GameKeyboard keyboard;
    private SoundPlayer soundPlayer;
    private TextView coinsText;
    private TextView timeText;
    private TextView helpText;
    private View helpNextButton;
    private Button pencilButton;

    private String puzzleId;
    private String puzzleName;
    private long puzzleStartTime;
    private boolean tutorial;
    private boolean pencilMode;
    /**
     * Set through maybeFinishLoading, together with dataLoaded; both must be true before
     * isBoardEnabled lets any input through.
     */
    private boolean frontLoaded;
    private boolean dataLoaded;
    /**
     * Becomes true in onPuzzleFinished and is never cleared, so the board stays locked for the
     * rest of the session.
     */
    private boolean finished;
    private boolean resumed;
    /**
     * Milliseconds of play for the current puzzle, restored from the store when loading ends and
     * written back on every tick.
     */
    private long playTime;

    private final Handler clockHandler = new Handler();
    /**
     * Each tick adds one second, stores the total so a restarted screen continues from it, and
     * reposts itself; only startClock and stopClock start and cancel this chain.
     */
    private final Runnable clockTick = new Runnable() {
        @Override
        public void run() {
            playTime += 1000L;
            PreferencesStore.setCurrentTime(MainActivity.this, playTime);
            showTime();
            clockHandler.postDelayed(this, 1000L);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        soundPlayer = SudokuApplication.getSoundPlayer();

        puzzleId = getIntent().getStringExtra(Constants.extraPuzzleId);
        puzzleName = getIntent().getStringExtra(Constants.extraPuzzleName);
        // Defaults to 0 when the extra is absent; onPuzzleFinished derives the weekday and the
        // date title from it.
        puzzleStartTime = getIntent().getLongExtra(Constants.extraPuzzleStartTime, 0L);
        // The board reads the tutorial asset under the same condition.
        tutorial = PreferencesStore.getHelpStep(this) != Constants.TutorialStep.FINISH && PreferencesStore.getHelpStep(this) != Constants.TutorialStep.OFF;

        // Saving, the timer and the paid-daily rule all key on the stored id.
        PreferencesStore.setCrosswordId(puzzleId, this);

        coinsText = (TextView) findViewById(R.id.txt_main_coins);
        timeText = (TextView) findViewById(R.id.txt_main_time);
        helpText = (TextView) findViewById(R.id.txt_main_help);
        helpNextButton = findViewById(R.id.btn_main_help_next);
        pencilButton = (Button) findViewById(R.id.btn_pencil);
        keyboard = (GameKeyboard) findViewById(R.id.keyboard);
        keyboard.setClickListeners(null);
        // addCoinsToBalance sets the label to the total it is given rather than adding to it, so
        // this shows the stored balance.
        addCoinsToBalance(PreferencesStore.getCoins(this));

        findViewById(R.id.btn_main_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundPlayer.playClick();
                onBackPressed();
            }
        });
        pencilButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tutorial blocks toggling, so pencil mode stays as it was while the help
                // runs.
                if (isBoardEnabled() && !tutorial) {
                    soundPlayer.playClick();
                    pencilMode = !pencilMode;
                    board.setPencilMode(pencilMode);
                    pencilButton.setSelected(pencilMode);
                }
            }
        });
        findViewById(R.id.btn_reveal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an editable cell is worth revealing.
                if (isBoardEnabled() && !tutorial && board.isCurrentCellEditable()) {
                    soundPlayer.playClick();
                    // The first-use flag decides whether offerHint asks before charging; 2 is the
                    // reveal-one-cell id that useHint switches on.
                    offerHint(2, PreferencesStore.getHintRevealCoast(MainActivity.this), PreferencesStore.isFirstReveal(MainActivity.this), "reveal this cell?");
                }
            }
        });
        findViewById(R.id.btn_reveal_ten).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBoardEnabled() && !tutorial) {
                    soundPlayer.playClick();
                    offerHint(3, PreferencesStore.getHintTenCoast(MainActivity.this), PreferencesStore.isFirstTen(MainActivity.this), "reveal ten cells?");
                }
            }
        });
        findViewById(R.id.btn_see_wrong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBoardEnabled() && !tutorial) {
                    soundPlayer.playClick();
                    onSeeWrong();
                }
            }
        });
        helpNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundPlayer.playClick();
                nextHelpStep();
            }
        });

        // The cover stays up until maybeFinishLoading sees both the card and the data ready.
        startLoadingProgress();
        ScreenDataLoader.showLoader(this, new ResultListener() {
            @Override
            public void onResult(Object result) {
                // A result that arrives after the screen began closing is dropped, so no fragment
                // is added to a finishing activity.
                if (!isFinishing()) {
                    showBoard((LoadResult) result);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Shows the front card, then builds the board, which calls back into the card and this
     * screen while it loads.
     */
    private void showBoard(LoadResult result) {
        frontFragment = result.getFrontFragment();
        getFragmentManager().beginTransaction().add(R.id.card_container, frontFragment).commit();
        // Run at once so the card is attached before the PuzzleBoard constructor starts calling
        // into it.
        getFragmentManager().executePendingTransactions();

        board = new PuzzleBoard(frontFragment, result.getBackFragment(), (TextView) findViewById(R.id.txt_main_clue), (ImageView) findViewById(R.id.img_main_clue), this, puzzleName);
        ((FrameLayout) findViewById(R.id.arrows_container)).addView(new SegmentedButtonView(this, board));

        if (tutorial) {
            findViewById(R.id.help_container).setVisibility(View.VISIBLE);
            showHelpStep();
        }
        // A cached puzzle finishes loading inside the constructor, before the board was set.
        startClock();
    }

    public void startLoadingProgress() {
        findViewById(R.id.loading_container).setVisibility(View.VISIBLE);
    }

    /**
     * The loading cover goes once both the card has drawn the board and the puzzle data has
     * loaded; the clock then starts.
     */
    public void maybeFinishLoading(boolean backLoaded, boolean frontLoaded, boolean dataLoaded) {
        // The flags are OR-ed in, so the card and the data may report in either order and over
        // several calls, and a false argument never clears a flag. Example: (false, true, false)
        // then (false, false, true) hides the cover on the second call.
        this.frontLoaded |= frontLoaded;
        this.dataLoaded |= dataLoaded;
        // The visibility test makes the restore-and-start run once per shown cover; if
        // setLoadingTarget shows the cover again, the next call here hides it and restores the
        // time again.
        if (this.frontLoaded && this.dataLoaded && findViewById(R.id.loading_container).getVisibility() == View.VISIBLE) {
            findViewById(R.id.loading_container).setVisibility(View.GONE);
            // Play continues from the stored time, not from zero.
            playTime = PreferencesStore.getCurrentTime(this);
            showTime();
            startClock();
        }
    }

    /**
     * Images still to load before the board is complete.
     */
    public void setLoadingTarget(int count) {
        // Zero leaves the cover as it is; only maybeFinishLoading hides it.
        if (count > 0) {
            startLoadingProgress();
        }
    }

    public boolean isBoardEnabled() {
        return board != null && frontLoaded && dataLoaded && !finished;
    }

    public boolean isBoardComplete() {
        // 81 is the cell count of a 9 by 9 grid, so true means every cell holds a digit, right or
        // wrong.
        return board != null && board.countFilledCells() == 81;
    }

    /**
     * A key lights up once its digit is done, or on a cell that can't change.
     */
    public void highlightKeyboardDigit(int digit) {
        keyboard.disableKey(digit);
    }

    public void clearKeyboard() {
        keyboard.enableAllKeys();
    }

    public void onNumberPressed(int number) {
        if (!isBoardEnabled()) {
            return;
        }
        if (tutorial) {
            // Only the tutorial's last board step takes a digit, and only the right one.
            if (PreferencesStore.getHelpStep(this) == Constants.TutorialStep.STEP_NEW_11 && number == tutorialDigit) {
                soundPlayer.playClick();
                board.inputDigit("" + number);
                // The correct digit also advances the help, since the next button is hidden at
                // this step.
                nextHelpStep();
            }
            return;
        }
        soundPlayer.playClick();
        board.inputDigit("" + number);
    }

    /**
     * A tap on the board selects the cell; a word list passes its direction too, which a Sudoku
     * board has no use for.
     */
    public void applyBoardAction(int row, int column, boolean fromList, boolean across) {
        if (isBoardEnabled()) {
            soundPlayer.playSound();
            board.selectCell(row, column, false, true, false);
        }
    }

    public void setBoardText(String text) {
        ((TextView) findViewById(R.id.txt_main_clue)).setText(text);
    }

    /**
     * The back card covers the game while it shows.
     */
    public void hideGameFragment() {
        findViewById(R.id.card_container).setVisibility(View.GONE);
    }

    public void proceedHelpStep4() {
        if (PreferencesStore.getHelpStep(this) == Constants.TutorialStep.STEP4) {
            PreferencesStore.setHelpStep(this, Constants.TutorialStep.STEP4_2);
        }
    }

    public void addCoinsToBalance(int coins) {
        coinsText.setText("" + coins);
    }

    /**
     * Keeps the grid, the coins and the time, and sends the state to the server. The tutorial
     * puzzle is not kept.
     */
    public void saveGameProgress() {
        // Before the data has loaded there is no grid to keep. Because onPause calls this, leaving
        // the screen at any point keeps the progress.
        if (board != null && dataLoaded && !tutorial) {
            board.saveState();
            PreferencesStore.setCurrentTime(this, playTime);
            new UserApi(this).saveUserCrossStatus(false);
        }
    }

    /**
     * Records a solved puzzle once: its time, the finished counts that the awards read, the
     * server's copy, then offers to share it.
     */
    public void onPuzzleFinished(boolean animated) {
        // Set before anything else so the board locks at once; RESULT_OK is set even on the early
        // return, so the caller learns of every solve.
        finished = true;
        stopClock();
        setResult(RESULT_OK);

        String crossId = PreferencesStore.getCrosswordId(this);
        // Once an id is marked, any later call for it returns here, so the counts and the server
        // records are added only once.
        if (tutorial || PreferencesStore.isFinishResultSaved(this, crossId)) {
            return;
        }
        PreferencesStore.markFinishResultSaved(this, crossId);
        PreferencesStore.markCrosswordFinished(this, crossId);
        PreferencesStore.applyMainEditor(this);

        // The time is in milliseconds, as the clock tick stores it.
        long time = PreferencesStore.getCurrentTime(this);
        if (time < PreferencesStore.getBestTime(this)) {
            PreferencesStore.setBestTime(this, time);
        }
        PreferencesStore.setCountCrosswordsFinishedTotal(this, PreferencesStore.getCountCrosswordsFinishedTotal(this) + 1);
        // Bonus puzzles are told apart by the id prefix; they are counted apart from the weekday
        // statistics.
        boolean bonus = crossId.startsWith("_bonus_");
        int weekday = AppUtils.dayOfWeek(puzzleStartTime + Constants.dateOffset);
        if (bonus) {
            PreferencesStore.setCountCrosswordsFinishedBonus(this, PreferencesStore.getCountCrosswordsFinishedBonus(this) + 1);
        } else {
            int count = PreferencesStore.getCountForWeek(this, weekday);
            long best = PreferencesStore.getBestTimeForWeek(this, weekday);
            // A best of 0 means there is no finish on that weekday yet.
            if (best == 0 || time < best) {
                PreferencesStore.setBestTimeForWeek(this, time, weekday);
            }
            // Running mean: with two earlier finishes averaging 300000 ms and this one at 180000
            // ms, the new average is (300000 * 2 + 180000) / 3 = 260000 ms; long division drops
            // any remainder.
            PreferencesStore.setAverageTimeForWeek(this, (PreferencesStore.getAverageTimeForWeek(this, weekday) * count + time) / (count + 1), weekday);
            PreferencesStore.setCountForWeek(this, weekday, count + 1);
        }

        UserApi userApi = new UserApi(this);
        // The Facebook id is used when it is not negative and the profile id differs from the
        // literal shown, otherwise the guest id; ProfileActivity picks the id the same way.
        String userId = "" + (PreferencesStore.getFbId(this) >= 0 && !PreferencesStore.getProfileId(this).equals("default_user_new_new") ? PreferencesStore.getFbId(this) : PreferencesStore.getGuestId(this));
        // The server gets whole seconds, e.g. 125400 ms is sent as 125.
        userApi.saveUserCross(userId, "" + PreferencesStore.getJsonIdByTimeBasedId(this, crossId), "" + time / 1000L);
        board.saveState();
        userApi.saveUserCrossStatus(false);

        final String playedTime = formatTime(time);
        String title = bonus ? "Bonus puzzle" : Constants.weekLongNames.get(weekday) + ", " + Constants.monthLongNames.get(AppUtils.monthOf(puzzleStartTime + Constants.dateOffset)) + " " + AppUtils.dayOfMonth(puzzleStartTime + Constants.dateOffset);
        String bonusImage = "";
        // A listed bonus puzzle replaces the title and the share image; if several entries match,
        // the last one wins.
        for (int i = 0; i < PreferencesStore.getCountOfBonusCrosswords(this); i++) {
            if (PreferencesStore.getIdOfBonusCrossword(this, i).equals(crossId)) {
                title = PreferencesStore.getNameOfBonusCrossword(this, i);
                bonusImage = PreferencesStore.getImageOfBonusCrosswordForFbPost(this, i);
            }
        }
        final String puzzleTitle = title;
        final String shareImage = bonusImage;
        // -1 tells the share helper that this is a bonus puzzle and not a weekday one.
        final int dayIndex = bonus ? -1 : weekday;
        final boolean bonusPuzzle = bonus;
        // The listener's onShow runs the share; the coins are paid later, in onShareSuccess.
        DialogHelper.showPaidDialog(this, 1, "PUZZLE SOLVED", "You solved it in " + playedTime + ".", "Share it on Facebook?", "Share and get ", PreferencesStore.getShareCoast(this), new ShowHideListener() {
            @Override
            public void onShow() {
                FacebookShareHelper.shareCompletedPuzzle(MainActivity.this, puzzleTitle, playedTime, dayIndex, bonusPuzzle, puzzleTitle, shareImage);
            }

            @Override
            public void onHide() {
            }
        });
    }

    /**
     * The board is full but not solved.
     */
    public void showAlmostThereDialog() {
        if (tutorial) {
            return;
        }
        // The listener's onShow goes through onSeeWrong, so a second use is free and a first use
        // still goes through the hint price.
        DialogHelper.showPaidDialog(this, 0, "ALMOST THERE", "Some digits are wrong. Do you want to", "see them?", "See wrong", PreferencesStore.getHintWrongCoast(this), new ShowHideListener() {
            @Override
            public void onShow() {
                onSeeWrong();
            }

            @Override
            public void onHide() {
            }
        });
    }

    /**
     * No interstitial network is built in: nothing shows, and none is due once no-ads is bought.
     */
    public void showInterstitialAd(boolean onStart) {
        if (showInterstitialIfReady()) {
            PreferencesStore.setInterstitialAdShowedOnSession(this, true);
        }
    }

    public boolean showInterstitialIfReady() {
        // True only when no-ads was not bought and the stored flag says an ad was ready; nothing
        // is drawn here.
        return !PreferencesStore.isNoAdsInappBought(this) && PreferencesStore.wasInterstitialAdReady(this);
    }

    /**
     * Pays the share reward once per puzzle.
     */
    public void onShareSuccess() {
        // Shares are tracked by the puzzle's json id, so a second successful share of the same
        // puzzle pays nothing.
        long crossKey = PreferencesStore.getJsonIdByTimeBasedId(this, PreferencesStore.getCrosswordId(this));
        if (!PreferencesStore.wasShareClickedForCross(this, crossKey)) {
            PreferencesStore.setShareClickedForCross(this, true, crossKey);
            int reward = PreferencesStore.getShareCoast(this);
            board.setCoins(PreferencesStore.getCoins(this) + reward, true);
            // The label is read back from the store after board.setCoins, so it shows whatever
            // balance the board saved.
            addCoinsToBalance(PreferencesStore.getCoins(this));
            new UserApi(this).saveUserShare("" + crossKey);
            DialogHelper.showAwardDialog(this, "Thank you for sharing", -2, 2, true, reward, true);
        }
    }

    public void showShareFailedToast() {
        Toast.makeText(this, "The puzzle was not shared.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Turning "see wrong" off is free, and so is turning it on again for a puzzle where it was
     * paid once.
     */
    private void onSeeWrong() {
        // Three cases: on goes off for free, a puzzle that already paid for it turns it on for
        // free, and otherwise it goes through the paid hint flow.
        if (board.getAssistEnabled()) {
            board.setAssistEnabled(false);
            board.refreshBoard(false);
        } else if (PreferencesStore.isSeeWrongAlreadyUsed(this)) {
            board.setAssistEnabled(true);
            board.refreshBoard(false);
        } else {
            offerHint(1, PreferencesStore.getHintWrongCoast(this), PreferencesStore.isFirstWrong(this), "see the wrong digits?");
        }
    }

    /**
     * The first use of each hint asks before it charges; later uses charge at once.
     */
    private void offerHint(final int hintId, final int cost, boolean seen, String subject) {
        if (seen) {
            useHint(hintId, cost);
            return;
        }
        DialogHelper.showPaidDialog(this, 0, "HINT", "Do you want to", subject, "Price", cost, new ShowHideListener() {
            @Override
            public void onShow() {
                useHint(hintId, cost);
            }

            @Override
            public void onHide() {
            }
        });
    }

    /**
     * Hint ids as the server counts them: 1 see wrong, 2 reveal a cell, 3 reveal ten cells.
     */
    private void useHint(int hintId, int cost) {
        // The stored balance is checked first, so a price above it shows the no-coins dialog and
        // nothing is marked, revealed or charged; e.g. 5 coins and a price of 10 stop here.
        int coins = PreferencesStore.getCoins(this);
        if (coins < cost) {
            DialogHelper.createNoCoinsDialog(this, 2);
            return;
        }
        switch (hintId) {
            case 1:
                // Marking the first use makes later uses of this hint skip the question in
                // offerHint.
                PreferencesStore.markFirstWrong(this);
                board.setAssistEnabled(true);
                board.refreshBoard(false);
                break;
            case 2:
                PreferencesStore.markFirstReveal(this);
                board.revealCell();
                break;
            case 3:
                PreferencesStore.markFirstTen(this);
                board.hintRandomCells();
                break;
        }
        // The charge comes after the action; e.g. 50 coins and a price of 10 leave 40 in the store
        // and on the label.
        board.setCoins(coins - cost, true);
        addCoinsToBalance(coins - cost);
        // The server counts the hint under the same id used in the switch.
        new UserApi(this).storeCrossHint(hintId);
    }

    private void showHelpStep() {
        Constants.TutorialStep step = PreferencesStore.getHelpStep(this);
        // The text is picked by the step's distance from STEP_NEW_1, so STEP_NEW_1 reads entry 0
        // and STEP_NEW_11 entry 10; help_steps must keep that order, and a step before STEP_NEW_1
        // would give a negative index.
        helpText.setText(getResources().getStringArray(R.array.help_steps)[step.ordinal() - Constants.TutorialStep.STEP_NEW_1.ordinal()]);
        // At STEP_NEW_11 the only way on is to type the digit, so the next button hides and the
        // target cell is selected.
        helpNextButton.setVisibility(step == Constants.TutorialStep.STEP_NEW_11 ? View.GONE : View.VISIBLE);
        if (step == Constants.TutorialStep.STEP_NEW_11) {
            board.selectCell(tutorialRow, tutorialColumn, false, false, false);
        }
        board.refreshBoard(false);
    }

    /**
     * After its last step the tutorial tells the server that it is done and goes back to the menu
     * at STEP7, where the menu ends it.
     */
    private void nextHelpStep() {
        Constants.TutorialStep step = PreferencesStore.getHelpStep(this);
        if (step == Constants.TutorialStep.STEP_NEW_14) {
            PreferencesStore.setHelpStep(this, Constants.TutorialStep.STEP7);
            new UserApi(this).completeHelp();
            finish();
            return;
        }
        // Moves to the next enum constant, so the tutorial steps must stay declared in play order.
        PreferencesStore.setHelpStep(this, Constants.TutorialStep.values()[step.ordinal() + 1]);
        showHelpStep();
    }

    private void startClock() {
        // Removing first keeps a single tick chain; a second chain would count two seconds for
        // each real one.
        clockHandler.removeCallbacks(clockTick);
        // All three conditions must hold, so the clock starts on whichever of onResume, showBoard
        // or maybeFinishLoading comes last.
        if (resumed && isBoardEnabled() && !tutorial) {
            clockHandler.postDelayed(clockTick, 1000L);
        }
    }

    private void stopClock() {
        clockHandler.removeCallbacks(clockTick);
    }

    private void showTime() {
        timeText.setVisibility(PreferencesStore.isSettingsClock(this) && !tutorial ? View.VISIBLE : View.INVISIBLE);
        timeText.setText(formatTime(playTime));
    }

    private String formatTime(long millis) {
        long seconds = millis / 1000L;
        // Minutes don't wrap into hours: 3725000 ms is 3725 s and gives "62:05".
        return String.format("%02d:%02d", seconds / 60L, seconds % 60L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        startClock();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // The tick stops before the save, so the stored time is final.
        stopClock();
        saveGameProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (board != null) {
            // The board's own timer is separate from the clock handler, which onPause has already
            // cancelled.
            board.stopTimer();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The Facebook share's result is passed to the callback manager held by
            // SplashActivity; any exception, such as one from a manager that is not set, is
            // ignored.
            SplashActivity.facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {

        }
    }
}
