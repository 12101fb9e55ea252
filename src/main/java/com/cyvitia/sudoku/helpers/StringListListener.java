/*
 * Callback interface that receives an int action plus a list of strings.
 */
package com.cyvitia.sudoku.helpers;

import java.util.ArrayList;

public interface StringListListener {

    void onItemsSelected(int action, ArrayList<String> selectedItems);
}
