/*
 * Callback interface that receives a boolean flag and an int together.
 */
package com.cyvitia.sudoku.helpers;

public interface BoolIntListener {

    void onChanged(boolean used, int day);
}
