package com.cyvitia.sudoku.model;

import com.cyvitia.sudoku.cache.Constants;

/**
 * Fields start at 0, false and null until set. createdAt, updatedAt and mode are package-visible,
 * so code in this package can skip the setters.
 */
public class Timing {
    long createdAt;
    long updatedAt;
    private long elapsed;
    private boolean locked;
    Constants.InputAction mode;

    public long getCreatedAt() {
        return createdAt;
    }

    public boolean getLocked() {
        return locked;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getElapsed() {
        return elapsed;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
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
