/*
 * Callback carrying one boolean; CalendarHelper forwards its adapter's results through it.
 */
package com.cyvitia.sudoku.helpers;

public interface ResultCallback {

    void onResult(boolean completed);
}
