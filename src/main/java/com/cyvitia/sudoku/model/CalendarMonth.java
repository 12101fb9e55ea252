/*
 * Holds one calendar month, identified by a zero-based month index (0–11) and a year, along with
 * the saved games listed for its days and the selected day. The neighbour helpers wrap the month
 * at the ends of the year and shift the year to match. Month names are looked up by index in the
 * lists in Constants.
 */
package com.cyvitia.sudoku.model;

import com.cyvitia.sudoku.cache.Constants;

import java.util.ArrayList;

public class CalendarMonth {

    private int month;
    private int year;
    private int selectedDay;
    /**
     * This list is null until resetDays runs, so addDay needs that call first; getDayCount reports
     * 0 while it is null.
     */
    ArrayList<SavedGame> days;

    public CalendarMonth(int month, int year) {
        this.month = month;
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public String getMonthName() {
        return Constants.monthLongNames.get(this.month);
    }

    public int getDayCount() {
        return days != null ? days.size() : 0;
    }

    public int getSelectedDay() {
        return selectedDay;
    }

    public void setSelectedDay(int day) {
        selectedDay = day;
    }

    public int getNextYear() {

        return this.month == 11 ? this.year + 1 : this.year;
    }

    public int getPreviousYear() {

        return this.month == 0 ? this.year - 1 : this.year;
    }

    public String getNextMonthName() {

        // The modulo wraps the last index, so month 11 gives the short name at index 0.
        return Constants.monthShortNames.get((this.month + 1) % 12);

    }

    public String getPreviousMonthName() {

        return this.month > 0
                ? Constants.monthShortNames.get((this.month - 1))
                : Constants.monthShortNames.get(11);

    }

    public ArrayList<SavedGame> getDays() {
        return days;
    }

    public void resetDays() {
        days = new ArrayList<>();
    }

    public void addDay(SavedGame day) {
        days.add(day);
    }


}
