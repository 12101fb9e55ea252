/*
 * Lays out a month grid of daily puzzles built from a list of SavedGame entries. The constructor
 * turns the games into one Timing per cell. It adds LEFT cells before the first game back to the
 * start of its week, one ENTER cell per game, RIGHT cells for the rest of the last game's month,
 * and RIGHT cells that finish the last week. getView inflates a cell and fills it from
 * PreferencesStore with progress percent, seconds spent, finished and paid state, plus today and
 * tomorrow markers. A tap opens the puzzle, asks to pay coins for a locked one, or reports LEFT or
 * RIGHT cells to the ResultCallback as true or false.
 */
package com.cyvitia.sudoku.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.activities.CalendarActivity;
import com.cyvitia.sudoku.application.SudokuApplication;
import com.cyvitia.sudoku.cache.AppUtils;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.cache.Constants.InputAction;
import com.cyvitia.sudoku.cache.Constants.TutorialStep;
import com.cyvitia.sudoku.custom_views.CalendarGridBackgroundView;
import com.cyvitia.sudoku.helpers.DialogHelper;
import com.cyvitia.sudoku.helpers.FontCache;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.helpers.ResourceIds;
import com.cyvitia.sudoku.helpers.ResultCallback;
import com.cyvitia.sudoku.helpers.ShowHideListener;
import com.cyvitia.sudoku.helpers.SoundPlayer;
import com.cyvitia.sudoku.model.SavedGame;
import com.cyvitia.sudoku.model.Timing;

import java.util.ArrayList;
import java.util.Date;

public class CalendarAdapter extends BaseAdapter {

  /**
   * Holds one entry per grid cell in display order; a position in getView is an index into this
   * list.
   */
  private ArrayList<Timing> days;

  private CalendarActivity activity;

  private SoundPlayer sound;
  private ResultCallback listener;

  /**
   * Both values are computed once in the constructor from the display size and used for every
   * cell.
   */
  private final int textSize, cellSize;

  @Override public Object getItem(int i) {
    return getDay(i);
  }

  public void release() {
    if (sound != null) {
    }
  }

  /**
   * games must hold at least one element, because get(0) and the last element are read; an empty
   * list throws IndexOutOfBoundsException.
   */
  public CalendarAdapter(final CalendarActivity activity, ArrayList<SavedGame> games, ResultCallback listener) {
    this.listener = listener;
    this.sound = SudokuApplication.getSoundPlayer();

    DisplayMetrics dm = activity.getResources().getDisplayMetrics();

    float aspectRatio = (float) (dm.heightPixels + AppUtils.getNavBarHeight(activity)) / (float) dm.widthPixels;
    if (aspectRatio > 1.6) {
    }

    int defaultTextSize = 2;
    float baseRatio = 9.0f / 16.0f;
    float scale = 1.0f;

    // Mixes int and float steps. For a 1080x1920 screen: 1080/13 = 83, 83/9 = 9, times 2 = 18,
    // times 1920/1080 = 32, times 0.5625 = 18.
    textSize = (int) (((dm.widthPixels / 13) / 9) * defaultTextSize / scale * dm.heightPixels / dm.widthPixels * baseRatio);

    // Uses 16/17 of the screen width split over 7 columns; 1080 px gives 1016, and 1016/7 is 145.
    int expectedWidth = dm.widthPixels * 16 / 17;
    cellSize = expectedWidth / 7;

    days = new ArrayList<>();

    // Days shown before the first puzzle
    int firstDay = AppUtils.dayOfWeek(games.get(0).getStartTime() + Constants.dateOffset);
    if (AppUtils.dayOfMonth(games.get(0).getStartTime() + Constants.dateOffset) > 1) {
      // Counts leading cells back to the week holding the 1st. A first game on day 10 with weekday
      // 3 gives (10+5-3)/7*7+3 = 10 cells. Days of the same month before the first game become
      // LEFT cells too.
      firstDay = (AppUtils.dayOfMonth(games.get(0).getStartTime() + Constants.dateOffset) + 6 - firstDay - 1) / 7 * 7 + firstDay;
    }

    if (firstDay > 0) {
      for (int i = 0; i < firstDay; ++i) {
        // Position i = 0 is the earliest padding day, and each later i moves one day nearer the
        // first game.
        long time = games.get(0).getStartTime() - ((firstDay - i) * 86400000L);
        Timing d = new Timing();
        d.setDayOfMonth(AppUtils.dayOfMonth(time + Constants.dateOffset));
        d.setThisMonth(false);
        d.setCreatedAt(time);
        d.setUpdatedAt(-1L);
        // LEFT cells are outside the month, have updatedAt -1, and report onResult(true) when tapped.
        d.setMode(InputAction.LEFT);
        days.add(d);
      }
    }
    // Each game becomes one ENTER cell that keeps the game's updatedAt.
    for (int i = 0; i < games.size(); ++i) {
      Timing d = new Timing();
      d.setCreatedAt(games.get(i).getStartTime());
      d.setDayOfMonth(AppUtils.dayOfMonth(games.get(i).getStartTime() + Constants.dateOffset));
      // thisMonth=true is what setIsThisMonth later reads, so only month cells draw as this month.
      d.setThisMonth(true);
      d.setUpdatedAt(games.get(i).getUpdatedAt());
      d.setMode(InputAction.ENTER);
      days.add(d);
    }
    // Remaining days of the last puzzle's month
    int index = 1;
    int lastGameMonth = AppUtils.monthOf(games.get(games.size() - 1).getStartTime() + Constants.dateOffset);
    int nextDayMonth = AppUtils.monthOf(games.get(games.size() - 1).getStartTime() + 86400000L + Constants.dateOffset);
    // Adds one day at a time until the next day falls in another month. A last game on the 28th of
    // a 30-day month adds the 29th and 30th, and the loop stops when index is 3.
    while (lastGameMonth == nextDayMonth) {
      long time = games.get(games.size() - 1).getStartTime() + (86400000L * index);
      Timing d = new Timing();
      d.setCreatedAt(time);
      d.setDayOfMonth(AppUtils.dayOfMonth(time + Constants.dateOffset));
      d.setThisMonth(true);
      d.setUpdatedAt(-1L);
      d.setMode(InputAction.RIGHT);
      days.add(d);
      ++index;
      nextDayMonth = AppUtils.monthOf(games.get(games.size() - 1).getStartTime() + (86400000L * index) + Constants.dateOffset);
    }
    // Fill up the last week
    int lastIndex = index - 1;
    int weekDay = AppUtils.dayOfWeek(games.get(games.size() - 1).getStartTime() + (86400000L * lastIndex) + Constants.dateOffset);
    // This pads up to weekday 6, adding 6-weekDay RIGHT cells outside the month. For example, weekday 4
    // adds 2 cells.
    if (weekDay < 6) {
      for (int i = weekDay; i < 6; ++i) {
        // Cell i is (i - weekDay + 1) days after the last cell, so the first padding cell is the
        // next day.
        long time = games.get(games.size() - 1).getStartTime() + (86400000L * lastIndex) + (86400000L * (i - weekDay + 1));
        Timing d = new Timing();
        d.setCreatedAt(time);
        d.setDayOfMonth(AppUtils.dayOfMonth(time + Constants.dateOffset));
        d.setThisMonth(false);
        d.setUpdatedAt(-1L);
        d.setMode(InputAction.RIGHT);
        days.add(d);
      }
    }
    // Assigned only after every cell is built; getView and the click handlers depend on it.
    this.activity = activity;
  }

  @Override
  public int getCount() {
    return days.size();
  }

  public Timing getDay(int i) {
    return days.get(i);
  }

  @Override
  public long getItemId(int i) {
    // Every cell reports id 0.
    return 0;
  }

  /**
   * Content and click handlers are bound only when a new view is inflated. A passed-in view is
   * returned unchanged when it was made for the same day; otherwise a new one is inflated.
   */
  @Override
  public View getView(final int position, View view, ViewGroup parent) {

    final Timing day = getDay(position);

    Date dateToCreate = new Date();

    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    final View v;

    if (view == null || view.getTag() != day) {
      v = inflater.inflate(ResourceIds.getLayoutId(activity, "calendar_day_elementh"), null);
      v.setTag(day);
      AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, cellSize);
      // Makes a cell taller than it is wide; a cellSize of 145 gives a height of 197.
      layoutParams.height = cellSize * 30 / 22;
      v.setLayoutParams(layoutParams);

      final CalendarGridBackgroundView cell = v.findViewById(R.id.img_percent);
      cell.setSoundEffectsEnabled(false);
      cell.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          boolean isCalendarHelpShowed = PreferencesStore.isCalendarHelpShowed(activity);
          boolean isCalendarHelp2Showed = PreferencesStore.isCalendarHelp2Showed(activity);

          // Taps are ignored while either calendar help is marked as shown.
          if (!isCalendarHelpShowed && !isCalendarHelp2Showed) {
            if (PreferencesStore.getHelpStep(activity) == TutorialStep.OFF || PreferencesStore.getHelpStep(activity) == TutorialStep.FINISH) {
              sound.playClick();

              if (day.getMode().equals(InputAction.ENTER)) {

                // The puzzle opens directly if it is complete, has time spent, or its opening was
                // paid. This is the inverse of the lock test near the end of getView.
                if (cell.isComplete() || cell.getSpentTime() > 0
                    || PreferencesStore.isCrosswordOpeningPaid(activity, PreferencesStore.getJsonIdByTimeBasedId(activity, cell.getCrossId()))) {
                  // Passes createdAt minus dayKeyOffset, the same base time used below to build
                  // the "_daily_" keys.
                  activity.startDailyPuzzle(day.getCreatedAt() - Constants.dayKeyOffset);
                } else {
                  // The lock keeps repeated taps from stacking dialogs. Both onShow and onHide
                  // release it.
                  if (!activity.isInteractionLocked()) {
                    activity.setInteractionLocked(true);
                    DialogHelper.showPaidDialog(activity, 0, "PLAY \"OUT-OF-DATE\" PUZZLE", "Do you want to play", "this puzzle?", "Playing previous date puzzle",
                        PreferencesStore.getCoastOfOutOfDatePuzzle(activity), new ShowHideListener() {
                          @Override
                          public void onShow() {
                            activity.setInteractionLocked(false);
                            // Starts the puzzle if hasStreak finds enough coins for the
                            // out-of-date cost; otherwise it calls promptFacebookLogin.
                            if (hasStreak(PreferencesStore.getCoastOfOutOfDatePuzzle(activity), PreferencesStore.getJsonIdByTimeBasedId(activity, cell.getCrossId()))) {
                              activity.startDailyPuzzle(day.getCreatedAt() - Constants.dayKeyOffset);
                            } else {
                              activity.promptFacebookLogin();
                            }
                          }

                          @Override
                          public void onHide() {
                            activity.setInteractionLocked(false);
                          }
                        });
                  }
                }
              } else if (day.getMode().equals(InputAction.LEFT)) {
                listener.onResult(true);
              } else if (day.getMode().equals(InputAction.RIGHT)) {
                listener.onResult(false);
              }
            } else {
              // This runs during tutorial steps other than OFF and FINISH, and passes -1 instead
              // of a day time.
              activity.startDailyPuzzle(-1L);
            }
          }
        }
      });

      ((ImageButton) v.findViewById(R.id.img_click)).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          // The overlay button sends its taps through the cell's handler, so both follow the same
          // rules.
          cell.callOnClick();
        }
      });

      // Set a custom font
      cell.setTypeface(FontCache.getTypeface(activity, "SFU-Display-Bold"));
      cell.setTextSize(textSize);

      // Stored progress, time and finish state are all keyed by "_daily_" + time.
      long time = days.get(position).getCreatedAt() - Constants.dayKeyOffset;

      String month = "" + (AppUtils.monthOf(time + Constants.dateOffset) + 1);
      String dayNumber = "" + AppUtils.dayOfMonth(time + Constants.dateOffset);

      // Same zero padding as the date URL, so 7 March gives "-03-07".
      String monthPrefix = "";
      if (month.length() < 2) {
        monthPrefix = "0";
      }
      String dayPrefix = "";
      if (dayNumber.length() < 2) {
        dayPrefix = "0";
      }

      StringBuilder url = new StringBuilder();
      url.append(Constants.dataUrl).append("?date=")
          .append(AppUtils.yearOf(time + Constants.dateOffset))
          .append("-").append(monthPrefix).append(AppUtils.monthOf(time + Constants.dateOffset) + 1)
          .append("-").append(dayPrefix).append(AppUtils.dayOfMonth(time + Constants.dateOffset));

      cell.setPercent(PreferencesStore.getCrosswordProgressPercent(activity.getApplicationContext(), "_daily_" + time, url.toString()));
      long spentTime = days.get(position).getUpdatedAt();

      // Reads the stored timer for this day's key and divides by 1000 to get seconds.
      spentTime = PreferencesStore.getCurrentTimeFor(activity.getApplicationContext(), "_daily_" + time) / 1000L;

      cell.setSpentTime(spentTime);
      cell.setCrossId("_daily_" + time);

      String format = "";
      // Pads seconds only, not minutes, so 125 seconds shows as "2:05".
      int secondPart = (int) (spentTime % 60);
      if (secondPart < 10) {
        format = "0";
      }

      // An ENTER cell always shows a time, even "0:00", and shows "00:00" instead when the opening
      // was paid. Other cells show a time only when positive, "00:00" when paid, and otherwise
      // nothing.
      if (days.get(position).getMode() == InputAction.ENTER) {
        cell.setTimeText((spentTime / 60) + ":" + format + secondPart);
        if (spentTime == 0) {
          if (PreferencesStore.isCrosswordOpeningPaid(activity, PreferencesStore.getJsonIdByTimeBasedId(activity, cell.getCrossId()))) {
            cell.setTimeText("00:00");
          }
        }
      } else {
        if (spentTime > 0) {
          cell.setTimeText((spentTime / 60) + ":" + format + secondPart);
        } else if (PreferencesStore.isCrosswordOpeningPaid(activity, PreferencesStore.getJsonIdByTimeBasedId(activity, cell.getCrossId()))) {
          cell.setTimeText("00:00");
        } else {
          cell.setTimeText("");
        }
      }
      cell.setIsComplete(PreferencesStore.isCrosswordFinished(activity.getApplicationContext(), "_daily_" + time));

      cell.setIsThisMonth(days.get(position).getThisMonth());

      //Check Tomorrow day
      long now = System.currentTimeMillis() - PreferencesStore.getTimerCorrection(activity);
      // now uses the timer correction and releaseOffset, so day boundaries follow the same offset
      // used elsewhere.
      now += Constants.releaseOffset;

      // tomorrowTime lies between 0 and one day when createdAt is up to 24 h after now. For
      // createdAt = now + 3 h, the interval is -3 h and tomorrowTime is 21 h, which marks the cell
      // as tomorrow.
      long timeIntervalFromPresent = now - days.get(position).getCreatedAt();

      long tomorrowTime = 86400000L + timeIntervalFromPresent;

      if (tomorrowTime > 0 && tomorrowTime < 86400000L) {
        cell.setIsTomorrow(true);
      }

      if (days.get(position).getMode() == InputAction.ENTER) {
        // An ENTER cell is "now" when its day began within the last 24 h. Every ENTER cell is
        // open, and cells of other modes are neither now nor open.
        if ((now - days.get(position).getCreatedAt() > 0) && (now - days.get(position).getCreatedAt()) < ((24 * 3600000L))) {
          cell.setIsNow(true);
          cell.setIsOpen(true);
        } else {
          cell.setIsNow(false);
          cell.setIsOpen(true);
        }
      } else {
        cell.setIsNow(false);
        cell.setIsOpen(false);
      }
      // Locked cells are the ones whose tap leads to the paid dialog instead of opening directly.
      cell.setIsLocked(!cell.isComplete() && cell.getSpentTime() <= 0
          && !PreferencesStore.isCrosswordOpeningPaid(activity, PreferencesStore.getJsonIdByTimeBasedId(activity, cell.getCrossId())));
      cell.invalidate();

      cell.setDateText("" + days.get(position).getDayOfMonth());
    } else {
      v = view;
    }

    return v;
  }

  /**
   * Returns true when the stored coins are at least amount; the id argument is not read.
   */
  private boolean hasStreak(int amount, long id) {
    return (PreferencesStore.getCoins(activity) >= amount) ? true : false;
  }

}
