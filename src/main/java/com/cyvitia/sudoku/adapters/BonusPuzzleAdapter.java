/*
 * Lists bonus puzzles and opens the chosen one in MainActivity, charging coins first when the
 * puzzle has a price. Each row is a new PuzzleBonusDescriptionView. Its label joins the price with
 * a solved or in-progress state read from PreferencesStore. A tap works only outside the tutorial:
 * it plays a click, waits 200 ms, then looks up the puzzle id by row position. A priced puzzle not
 * yet paid for goes through a paid dialog and chargeForPuzzle before it opens. Each launch records
 * the puzzle as in progress, syncs through UserApi and finishes the hosting BonusPuzzlesActivity.
 */
package com.cyvitia.sudoku.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyvitia.sudoku.activities.BonusPuzzlesActivity;
import com.cyvitia.sudoku.activities.MainActivity;
import com.cyvitia.sudoku.application.SudokuApplication;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.custom_views.PuzzleBonusDescriptionView;
import com.cyvitia.sudoku.helpers.DialogHelper;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.helpers.ShowHideListener;
import com.cyvitia.sudoku.helpers.SoundPlayer;
import com.cyvitia.sudoku.helpers.UserApi;
import com.cyvitia.sudoku.model.GameRecord;

import java.util.ArrayList;

/**
 * The activity passed in must be a BonusPuzzlesActivity, because click handling casts it to finish
 * it. The superclass only gets an empty String array of the same size, so it supplies the row
 * count while items supplies the data.
 */
public class BonusPuzzleAdapter extends ArrayAdapter<String> {

    private final Activity activity;
    private final int layoutResource;
    private ArrayList<GameRecord> items;
    private SoundPlayer sound;

    public BonusPuzzleAdapter(Activity activity, int layoutResource, ArrayList<GameRecord> values) {
        super(activity, layoutResource, new String[values.size()]);
        this.items = values;

        this.activity = activity;

        this.layoutResource = layoutResource;

        sound = SudokuApplication.getSoundPlayer();
    }

    public void refreshAds() {
        if (sound != null) {
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Marks the final row, for example position 4 in a list of 5, so the row view can draw it
        // differently.
        boolean last = position == items.size() - 1;

        int paid = items.get(position).getScore();

        // The label starts as the score, or "FREE" when the score is 0; both branches for a
        // non-zero score give the plain number. Example: score 3, started but not finished, gives
        // "3 / IN PROGRESS"; score 0 and finished gives "FREE / SOLVED".
        String rank = "";

        if (paid == 1)
            rank += paid;
        else {

            if (paid == 0)
                rank += "FREE";
            else
                rank += paid;


        }
        // Finished is checked before started, so a puzzle with both flags shows only SOLVED.
        boolean isFinished = PreferencesStore.isCrosswordFinished(activity, items.get(position).getTag());
        boolean isStarted = PreferencesStore.hasCrosswordNumber(activity, items.get(position).getTag());
        if (isFinished)
            rank += " / SOLVED";
        else if (isStarted) {
            rank += " / IN PROGRESS";
        }


        // A fresh view is built on every call and convertView is not reused; paid == 0 is passed
        // as the free flag.
        PuzzleBonusDescriptionView rowView = new PuzzleBonusDescriptionView(activity,
                items.get(position).getDescription(),
                items.get(position).getName(),
                paid == 0,
                rank,
                last);


        // The system click sound is turned off because the handler plays its own click through
        // SoundPlayer.
        rowView.getBtnBG().setSoundEffectsEnabled(false);
        rowView.getBtnBG().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps do nothing while the tutorial is at any step other than OFF or FINISH.
                if (PreferencesStore.getHelpStep(activity) == Constants.TutorialStep.OFF || PreferencesStore.getHelpStep(activity) == Constants.TutorialStep.FINISH) {
                    sound.playClick();

                    // The Handler binds to the looper of the thread running the click listener, so
                    // the delayed task runs on that same thread after 200 ms.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            // Any exception thrown while opening is caught below and nothing else
                            // happens, so the list stays on screen.
                            try {
                                // The id is looked up by row position, so the order of items must
                                // match the stored bonus order.
                                String puzzleId = PreferencesStore.getIdOfBonusCrossword(activity, position);

                                // Payment is asked for only when the score is above 0 and no
                                // payment is recorded for the json id mapped from the time-based
                                // id; once paid, later taps take the else branch and open
                                // directly.
                                if (items.get(position).getScore() > 0 && !PreferencesStore.isCrosswordOpeningPaid(activity, PreferencesStore.getJsonIdByTimeBasedId(activity, puzzleId))) {

                                    DialogHelper.showPaidDialog(activity,
                                            0,
                                            "PLAY PAID PUZZLE",

                                            "Do you want to play",
                                            "this puzzle?",
                                            "Playing paid bonus puzzle",
                                            items.get(position).getScore(),
                                            new ShowHideListener() {
                                                @Override
                                                public void onShow() {


                                                    // The charge and the launch run in the listener's
                                                    // onShow callback. If the coins are short, the
                                                    // activity finishes without opening the puzzle.
                                                    if (chargeForPuzzle(items.get(position).getScore(), PreferencesStore.getJsonIdByTimeBasedId(activity, puzzleId))) {
                                                        Intent intent1 = new Intent(activity, MainActivity.class);
                                                        intent1.putExtra(Constants.extraPuzzleId, puzzleId);
                                                        // Start time 0 and the id reused as the name are the
                                                        // same extras the free path sends.
                                                        intent1.putExtra(Constants.extraPuzzleStartTime, 0L);
                                                        intent1.putExtra(Constants.extraPuzzleName, puzzleId.toString());


                                                        // The puzzle is recorded as in progress and synced
                                                        // before the launch, in the same order as the free
                                                        // path.
                                                        PreferencesStore.addInProgressCrossword(activity, PreferencesStore.getJsonIdByTimeBasedId(activity, puzzleId));
                                                        new UserApi(activity).

                                                                saveInProgress();


                                                        activity.startActivity(intent1);
                                                        ((BonusPuzzlesActivity) activity).finish();
                                                    } else
                                                        ((BonusPuzzlesActivity) activity).finish();
                                                }

                                                @Override
                                                public void onHide() {

                                                }
                                            });

                                } else {
                                    Intent intent = new Intent(activity, MainActivity.class);
                                    intent.putExtra(Constants.extraPuzzleId, puzzleId);
                                    intent.putExtra(Constants.extraPuzzleStartTime, 0L);
                                    intent.putExtra(Constants.extraPuzzleName, puzzleId.toString());


                                    PreferencesStore.addInProgressCrossword(activity, PreferencesStore.getJsonIdByTimeBasedId(activity, puzzleId));
                                    new UserApi(activity).

                                            saveInProgress();

                                    activity.startActivity(intent);
                                    ((BonusPuzzlesActivity) activity).finish();

                                }
                            } catch (Exception ex) {

                            }

                        }

                    }, 200);
                }
            }
        });

        return rowView;
    }


    /**
     * Deducts only when the balance covers the cost; it saves the new balance, marks the json id
     * pType as paid and reports the spend through openUserCross. Example: 50 coins and cost 20
     * stores 30 and returns true. A cost equal to the balance leaves 0. With 10 coins and cost 20
     * it changes nothing and returns false.
     */
    private boolean chargeForPuzzle(int puzzleCost, long pType) {
        int coins = PreferencesStore.getCoins(activity);
        if (coins >= puzzleCost) {
            coins -= puzzleCost;
            PreferencesStore.setCoins(coins, activity);
            PreferencesStore.markCrosswordOpeningPaid(activity, pType);
            new UserApi(activity).

                    openUserCross(puzzleCost, pType);


            return true;

        }


        return false;
    }
}
