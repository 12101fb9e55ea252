/*
 * Callback interface that receives a single boolean state when it changes.
 */
package com.cyvitia.sudoku.helpers;

public interface BoolListener {

    void onToggled(boolean state);
}
