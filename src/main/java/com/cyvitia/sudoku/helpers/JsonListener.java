/*
 * Callback interface that receives a loaded org.json JSONArray result.
 */
package com.cyvitia.sudoku.helpers;

import org.json.JSONArray;

public interface JsonListener {

    void onJsonLoaded(JSONArray result);
}
