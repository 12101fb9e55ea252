/*
 * Callback interface that receives a start and an end int.
 */
package com.cyvitia.sudoku.helpers;

public interface RangeListener {

    void onRangeSet(int start, int end);
}
