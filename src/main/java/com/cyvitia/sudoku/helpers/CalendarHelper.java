/*
 * Groups saved puzzles from PuzzleDatabase into per-month CalendarMonth entries when constructed,
 * then serves those groups to a calendar screen. The constructor reads every stored puzzle in
 * start-time order and files each one under its month and year. For each new month it counts the
 * finished daily puzzles from that puzzle's day to the month's end. createMonthView builds a
 * seven-column grid for one group, and the adapter's boolean results pass through notifyListener
 * to the callback given at construction. The getters turn a group index into display text or a
 * week offset, and fall back when the index is past the end.
 */
package com.cyvitia.sudoku.helpers;

import android.util.DisplayMetrics;
import android.widget.GridView;

import com.cyvitia.sudoku.activities.CalendarActivity;
import com.cyvitia.sudoku.adapters.CalendarAdapter;
import com.cyvitia.sudoku.cache.AppUtils;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.model.CalendarMonth;
import com.cyvitia.sudoku.model.SavedGame;

import java.util.ArrayList;

public class CalendarHelper {

    /**
     * Receives every boolean result from adapters built by createMonthView.
     */
    private final ResultCallback listener;

    /**
     * Stays null when the table is empty; otherwise holds every stored puzzle, ordered by start
     * time.
     */
    ArrayList<SavedGame> puzzles;

    private CalendarActivity activity;
    /**
     * One entry per distinct month and year, added in the order each month's first puzzle appears,
     * which follows ascending start time.
     */
    ArrayList<CalendarMonth> groups;

    /**
     * Holds only the adapter from the latest createMonthView call, so refresh releases just that
     * one.
     */
    private CalendarAdapter calendarAdapter;

    public CalendarHelper(CalendarActivity activity, ResultCallback callback) {

        super();

        listener = callback;

        this.activity = activity;

        puzzles = null;

        groups = new ArrayList<>();

        // The finally block closes the database even when reading throws.
        PuzzleDatabase myDB = new PuzzleDatabase(this.activity);

        try {

            // With no rows, groups stays empty and getGroupCount returns 0.
            if (myDB.getPuzzleCount() > 0) {

                puzzles = myDB.getAllPuzzles();

                for (int i = 0; i < puzzles.size(); i++) {

                    // Month, year and the day walk below all add Constants.dateOffset to the
                    // start time, so a puzzle is filed under the same month everywhere.
                    int month =
                        AppUtils.monthOf(puzzles.get(i).getStartTime() + Constants.dateOffset);

                    int year = AppUtils.yearOf(puzzles.get(i).getStartTime() + Constants.dateOffset);

                    // A month that is already grouped gets the puzzle appended; otherwise a new
                    // group is started and its finished days are counted.
                    int index = findGroupIndex(year, month);

                    if (index >= 0) {

                        groups.get(index).addDay(puzzles.get(i));
                    } else {

                        CalendarMonth thisMonth = new CalendarMonth(month, year);

                        thisMonth.resetDays();

                        thisMonth.addDay(puzzles.get(i));

                        groups.add(thisMonth);

                        // Only a month's first puzzle runs this count, so later puzzles in the
                        // same month leave the finished figure unchanged.
                        int finishedDays = 0;

                        int dayCounter = 0;

                        // Steps one day (86,400,000 ms) at a time until the offset time falls in
                        // another month; a start on the 28th of a 30-day month checks the 28th,
                        // 29th and 30th, three passes.
                        while ((AppUtils.monthOf(puzzles.get(i).getStartTime() + Constants.dateOffset + (1000L * 60
                            * 60
                            * 24
                            * dayCounter)) == month)) { // Loop through to next month

                            // The key is "_daily_" followed by the raw start time plus whole days,
                            // without the date offset used in the loop test.
                            if (PreferencesStore.isCrosswordFinished(this.activity.getApplicationContext(),
                                "_daily_" + (puzzles.get(i).getStartTime() + (1000L * 60 * 60 * 24 * dayCounter)))) {

                                finishedDays++;
                            }

                            dayCounter++;
                        }

                        // getGroupFraction later shows this count as finished/total.
                        thisMonth.setSelectedDay(finishedDays);
                    }
                }
            }
        } finally {
            myDB.close();
        }
    }

    /**
     * Linear search by month and year that returns -1 when no group matches.
     */
    private int findGroupIndex(int year, int month) {

        if (groups.size() > 0) {

            for (int i = 0; i < groups.size(); i++) {

                if ((groups.get(i).getMonth() == month) && (groups.get(i).getYear() == year)) {

                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Each call builds a fresh adapter over the chosen group's days; side padding is
     * widthPixels/34, so a 1080 px screen gives 31 px.
     */
    public GridView createMonthView(int groupPosition) {

        GridView gridView = new GridView(activity);

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

        gridView.setPadding(metrics.widthPixels / 34, 0, metrics.widthPixels / 34, 0);

        gridView.setNumColumns(7);

        calendarAdapter = new CalendarAdapter(activity, groups.get(groupPosition).getDays(),
            new ResultCallback() {
                @Override
                public void onResult(boolean value) {

                    notifyListener(value);
                }
            });

        calendarAdapter.notifyDataSetChanged();

        gridView.setAdapter(calendarAdapter);

        return gridView;
    }

    /**
     * Does nothing before createMonthView has run.
     */
    public void refresh() {

        if (calendarAdapter != null) {

            calendarAdapter.release();
        }
    }

    public int getGroupCount() {

        return groups.size();
    }

    /**
     * This getter and the three below return "No Data" for an index at or past the group count
     * instead of throwing.
     */
    public String getGroupTitle(int index) {

        return groups.size() > index
            ? groups.get(index).getMonthName() + " " + groups.get(index).getYear()
            : "No Data";
    }

    public String getGroupFraction(int index) {

        return groups.size() > index
            ? groups.get(index).getSelectedDay() + "/" + groups.get(index).getDayCount()
            : "No Data";
    }

    public String getGroupSummary(int index) {

        // Uses CalendarMonth's previous month name and year.
        return groups.size() > index
            ? groups.get(index).getPreviousMonthName() + " " + groups.get(index).getPreviousYear()
            : "No Data";
    }

    public String getGroupPaidSummary(int index) {

        // Uses CalendarMonth's next month name and year.
        return groups.size() > index
            ? groups.get(index).getNextMonthName() + " " + groups.get(index).getNextYear()
            : "No Data";
    }

    /**
     * Week-of-month of the group's first day with the date offset added; any exception, such as an
     * empty day list, yields 0.
     */
    public int getGroupDayIndex(int index) {

        int dayIndex = 0;

        try {

            dayIndex =
                AppUtils.weekOfMonth(groups.get(index).getDays().get(0).getStartTime() + Constants.dateOffset);
        } catch (Exception ex) {
        }

        return dayIndex;
    }

    private void notifyListener(boolean completed) {

        listener.onResult(completed);
    }
}
