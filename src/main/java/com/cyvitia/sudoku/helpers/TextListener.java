/*
 * Callback interface that receives a single string of input text.
 */
package com.cyvitia.sudoku.helpers;

public interface TextListener {

    void onTextReceived(String inputText);
}
