/*
 * Callback interface that receives a single long time value.
 */
package com.cyvitia.sudoku.helpers;

public interface TimeListener {

    void onTimeSet(long defaultTime);
}
