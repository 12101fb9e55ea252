/*
 * Callback interface that receives an int action plus a list of ints.
 */
package com.cyvitia.sudoku.helpers;

import java.util.ArrayList;

public interface IntListListener {

    void onIndicesSelected(int action, ArrayList<Integer> intValues);
}
