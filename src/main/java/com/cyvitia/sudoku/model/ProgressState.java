/*
 * Mutable progress counter with a total, a current value and a completion flag, starting at 0, 0
 * and false. The setters apply no checks, so current may go past total, and complete is not
 * derived from the two numbers but must be set separately.
 */
package com.cyvitia.sudoku.model;

public class ProgressState {
    private int total;
    private int current;
    private boolean complete;

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int value) {
        this.current = value;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int value) {
        total = value;
    }

    public boolean getComplete() {
        return complete;
    }

    public void setComplete(boolean value) {
        this.complete = value;
    }
}
