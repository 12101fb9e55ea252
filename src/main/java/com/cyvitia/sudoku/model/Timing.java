/*
 * Mutable holder for creation and update times, a day of the month, a this-month flag and an input
 * mode from Constants.InputAction. There is no constructor, so the times and the day start at 0,
 * the flag at false and the mode at null until they are set.
 */
package com.cyvitia.sudoku.model;

import com.cyvitia.sudoku.cache.Constants;

public class Timing {
    long createdAt;
    long updatedAt;
    private long dayOfMonth;
    private boolean thisMonth;
    Constants.InputAction mode;

    public long getCreatedAt() {
        return createdAt;
    }

    public boolean getThisMonth() {
        return thisMonth;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(long dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public void setThisMonth(boolean thisMonth) {
        this.thisMonth = thisMonth;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Constants.InputAction getMode() {
        return mode;
    }

    public void setMode(Constants.InputAction mode) {
        this.mode = mode;
    }
}
