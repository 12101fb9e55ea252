/*
 * Callback interface that receives one selected int index.
 */
package com.cyvitia.sudoku.helpers;

public interface IndexListener {

    void onIndexSelected(int selectedIndex);
}
