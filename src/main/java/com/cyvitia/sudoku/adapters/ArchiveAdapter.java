/*
 * Builds the list rows for saved puzzles, reading each row's stored value from PreferencesStore by
 * row position. When that value plus dayKeyOffset is above 100000, the row is a daily puzzle and
 * shows the weekday icon and the full date. Otherwise the row is matched against the stored bonus
 * puzzles and shows a price and state label. Tapping a row does nothing unless the tutorial step
 * is FINISH or OFF. In normal mode a tap opens MainActivity; in select mode it removes the saved
 * entry, calls saveInProgress and has the host refresh its list, so the host must be a
 * SplashActivity.
 */
package com.cyvitia.sudoku.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.activities.MainActivity;
import com.cyvitia.sudoku.activities.SplashActivity;
import com.cyvitia.sudoku.application.SudokuApplication;
import com.cyvitia.sudoku.cache.AppUtils;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.cache.Constants.TutorialStep;
import com.cyvitia.sudoku.custom_views.PuzzleDescriptionView;
import com.cyvitia.sudoku.helpers.DayIconHelper;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.helpers.SoundPlayer;
import com.cyvitia.sudoku.helpers.UserApi;
import com.cyvitia.sudoku.model.GameRecord;

import java.util.ArrayList;

public class ArchiveAdapter extends ArrayAdapter<String> {

  /**
   * Cast to SplashActivity inside both click handlers, so it must be a SplashActivity at runtime.
   */
  private final Activity hostActivity;
  private int priceMode;
  /**
   * Both click handlers read this field when tapped, so a change takes effect on the next tap. It
   * is also passed to bind to change how rows are drawn.
   */
  private boolean selectMode = false;
  private SoundPlayer sound;
  private boolean todayInProgress;

  /**
   * Built with no items of its own, so the row count comes from what callers add. The sound player
   * is fetched once here and shared by every row.
   */
  public ArchiveAdapter(Activity activity, int resource, boolean isSelectMode) {
    super(activity, resource);
    this.selectMode = isSelectMode;
    this.hostActivity = activity;
    this.sound = SudokuApplication.getSoundPlayer();
  }

  public void release() {
    if (sound != null) {
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    // The threshold below is tested on the value after dayKeyOffset has been added.
    long time = PreferencesStore.getInProgressCrosswordForDay(hostActivity, position) + Constants.dayKeyOffset;

    View v;

    // The daily click handler uses this index to re-read the stored value when tapped, instead of
    // using the time computed for display.
    final int pos = position;
    if (time > 100000L) {
      // Every date part is derived from time + dateOffset. monthOf is used as an index into
      // monthLongNames, and the URL code adds 1 to it, so it counts from 0.
      String dayOfMonth = "" + AppUtils.dayOfMonth(time + Constants.dateOffset);
      String dayName = Constants.weekLongNames.get(AppUtils.dayOfWeek(time + Constants.dateOffset));
      String year = "" + AppUtils.yearOf(time + Constants.dateOffset);
      String month = Constants.monthLongNames.get(AppUtils.monthOf(time + Constants.dateOffset));

      String dayNamePart = "" + dayName;
      String description = month + " " + dayOfMonth + ", " + year;

      // A recycled view is cast straight to PuzzleDescriptionView; both branches of getView only
      // ever create that type.
      if (convertView == null) {
        v = new PuzzleDescriptionView(hostActivity);
      } else {
        v = convertView;
      }

      ((PuzzleDescriptionView)v).bind(DayIconHelper.getDayIcon(hostActivity, AppUtils.dayOfWeek(time + Constants.dateOffset)), "" , dayNamePart,
          description, false, "", "", hostActivity.getResources().getColor(R.color.colorMainArchive), false, selectMode);
      ((PuzzleDescriptionView)v).startIconAnimation();
      ((PuzzleDescriptionView)v).getBtnBG().setSoundEffectsEnabled(false);
      ((PuzzleDescriptionView)v).getBtnBG().setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          // Taps during other tutorial steps are ignored, and no click sound plays.
          if (PreferencesStore.getHelpStep(hostActivity) == TutorialStep.FINISH || PreferencesStore.getHelpStep(hostActivity) == TutorialStep.OFF) {
            sound.playClick();

            // Find the start of the day the saved puzzle belongs to
            long counter = Constants.epochStart;
            // Grows by 86400000 ms, one day, per loop pass. For a stored value of epochStart +
            // releaseOffset + 1, one pass sets counter to epochStart + 1 day, and then the test
            // fails.
            long stepTime = 0;
            // This steps in whole days from epochStart to the first day start where
            // counter+releaseOffset is no longer below the stored value. The cost is linear in
            // days since epochStart. If the stored value is at or below epochStart+releaseOffset,
            // counter stays epochStart.
            while (counter + Constants.releaseOffset < PreferencesStore.getInProgressCrosswordForDay(hostActivity, pos)) {
              stepTime += 86400000L;
              counter = Constants.epochStart + stepTime;
            }
            // Adds the same dayKeyOffset the row display used. The result is both the "_daily_" id
            // suffix and the start-time extra.
            long time = counter + Constants.dayKeyOffset;

            // These strings only decide zero padding. Month 3 gives "3", which has length 1, so
            // the URL gets "03"; day 12 gets no prefix.
            String month = "" + (AppUtils.monthOf(time + Constants.dateOffset) + 1);
            String day = "" + AppUtils.dayOfMonth(time + Constants.dateOffset);

            String monthPrefix = "";
            if (month.length() < 2) {
              monthPrefix = "0";
            }
            String dayPrefix = "";
            if (day.length() < 2) {
              dayPrefix = "0";
            }

            // Gives dataUrl?date=YYYY-MM-DD, which is passed as the puzzle name extra.
            StringBuilder url = new StringBuilder();
            url.append(Constants.dataUrl).append("?date=")
                .append(AppUtils.yearOf(time + Constants.dateOffset))
                .append("-").append(monthPrefix).append(AppUtils.monthOf(time + Constants.dateOffset) + 1)
                .append("-").append(dayPrefix).append(AppUtils.dayOfMonth(time + Constants.dateOffset));
            // markOpeningActivity is called on the host before MainActivity starts.
            if (!selectMode) {
              ((SplashActivity) hostActivity).markOpeningActivity();
              Intent intent = new Intent(hostActivity, MainActivity.class);
              intent.putExtra(Constants.extraPuzzleId, "_daily_" + time);
              intent.putExtra(Constants.extraPuzzleStartTime, time);
              intent.putExtra(Constants.extraPuzzleName, url.toString());
              hostActivity.startActivity(intent);
            } else {
              // Removes the entry keyed by the recomputed day time, not by the raw stored value.
              // saveInProgress and updateProgressList then sync the change and redraw the list.
              PreferencesStore.removeInProgressCrossword(hostActivity, time);
              UserApi userApi = new UserApi(hostActivity);
              userApi.saveInProgress();
              ((SplashActivity)hostActivity).updateProgressList();
            }
          }
        }
      });

    } else {
      String label = "";
      ArrayList<GameRecord> items = new ArrayList<>();
      int findedItem = -1;
      // findedItem ends at the last matching index. An entry that matches no stored bonus gets a
      // record of its own: its id, with no name or image and a score of 0.
      for (int i = 0; i < PreferencesStore.getCountOfBonusCrosswords(hostActivity); ++i) {
        String name = PreferencesStore.getNameOfBonusCrossword(hostActivity, i);
        String id = PreferencesStore.getIdOfBonusCrossword(hostActivity, i);
        // time here already includes dayKeyOffset, so the json id mapped from each bonus id is
        // compared against the offset value.
        if (PreferencesStore.getJsonIdByTimeBasedId(hostActivity, id) == time) {
          findedItem = i;
        }
        String description = PreferencesStore.getImageOfBonusCrossword(hostActivity, i);
        int score = PreferencesStore.getCostOfBonusCrossword(hostActivity, i);
        // The second argument is true only for a positive cost.
        items.add(new GameRecord(name, score > 0, score, id, description));
      }
      if (findedItem < 0) {
        // The fallback record is appended last, so findedItem always indexes a real element of
        // items.
        findedItem = items.size();
        items.add(new GameRecord("", false, 0, PreferencesStore.getTimeBasedIdByJsonId(hostActivity, "" + time), "0"));
      }

      // A score of 0 gives "FREE", and any other score gives its number, so a score of 5 gives
      // "5".
      label = items.get(findedItem).getScore() == 1 ? "" + items.get(findedItem).getScore() : items.get(findedItem).getScore() == 0 ? "FREE" : "" + items.get(findedItem).getScore();
      boolean isSolved = PreferencesStore.isCrosswordFinished(hostActivity, items.get(findedItem).getTag());
      boolean isProgress = PreferencesStore.hasCrosswordNumber(hostActivity, items.get(findedItem).getTag());

      // Solved takes priority over in progress, so a solved free puzzle reads "FREE / SOLVED".
      if (isSolved) {
        label += " / SOLVED";
      } else if (isProgress) {
        label += " / IN PROGRESS";
      }

      if (convertView == null) {
        v = new PuzzleDescriptionView(hostActivity);
      } else {
        v = convertView;
      }

      ((PuzzleDescriptionView)v).bind( 0, items.get(findedItem).getDescription(),
          items.get(findedItem).getName(), label, false, "", "", hostActivity.getResources().getColor(R.color.colorMainArchive), true, selectMode);
      ((PuzzleDescriptionView)v).startIconAnimation();
      ((PuzzleDescriptionView)v).getBtnBG().setSoundEffectsEnabled(false);
      ((PuzzleDescriptionView)v).getBtnBG().setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          if (PreferencesStore.getHelpStep(hostActivity) == TutorialStep.FINISH || PreferencesStore.getHelpStep(hostActivity) == TutorialStep.OFF) {
            sound.playClick();
            if (!selectMode) {

              // Re-reads the raw stored value without dayKeyOffset and maps it to a time-based id.
              // That id serves as both the puzzle id and name extra, and the start time is 0.
              long time = PreferencesStore.getInProgressCrosswordForDay(hostActivity, position);

              String id = PreferencesStore.getTimeBasedIdByJsonId(hostActivity, "" + time);

              ((SplashActivity) hostActivity).markOpeningActivity();
              Intent intent = new Intent(hostActivity, MainActivity.class);
              intent.putExtra(Constants.extraPuzzleId, id);
              intent.putExtra(Constants.extraPuzzleStartTime, 0L);
              intent.putExtra(Constants.extraPuzzleName, id.toString());
              hostActivity.startActivity(intent);
            } else {
              long time = PreferencesStore.getInProgressCrosswordForDay(hostActivity, position);

              String id = PreferencesStore.getTimeBasedIdByJsonId(hostActivity, "" + time);

              // Maps the id back to its json id and removes that saved entry, then syncs and
              // refreshes the list the same way as the daily branch.
              PreferencesStore.removeInProgressCrossword(hostActivity, PreferencesStore.getJsonIdByTimeBasedId(hostActivity, id));
              UserApi userApi = new UserApi(hostActivity);
              userApi.saveInProgress();
              ((SplashActivity)hostActivity).updateProgressList();
            }
          }
        }
      });
    }

    return v;
  }

  /**
   * Stores true as 1 and false as 0.
   */
  public void setPriceMode(boolean mode) {
    if (mode) {
      priceMode = 1;
    } else {
      priceMode = 0;
    }
  }

  public void setTodayInProgress(boolean inProgress) {
    this.todayInProgress = inProgress;
  }

  /**
   * Calls notifyDataSetChanged so every visible row is rebound with the new flag passed to bind.
   */
  public void setSelectMode(boolean mode) {
    this.selectMode = mode;
    this.notifyDataSetChanged();
  }

}
