/*
 * Callback interface with one no-argument method called on completion.
 */
package com.cyvitia.sudoku.helpers;

public interface VoidCallback {

    void onDone();
}
