/*
 * Callback interface with separate no-argument start and stop notifications.
 */
package com.cyvitia.sudoku.helpers;

public interface StartStopListener {

    void onStart();

    void onStop();
}
