/*
 * Callback interface with one method that takes no arguments.
 */
package com.cyvitia.sudoku.helpers;

public interface ActionListener {

    void onAction();
}
