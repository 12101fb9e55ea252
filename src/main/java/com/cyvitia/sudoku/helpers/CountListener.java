package com.cyvitia.sudoku.helpers;

/**
 * Reports a count change; the argument is the amount added.
 */
public interface CountListener {

    void onCountChanged(int added);
}
