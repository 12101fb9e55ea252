/*
 * Holds one static method that takes two ints and does nothing.
 */
package com.cyvitia.sudoku.cache;

public class NoOpHelper {

    public static void noOp(int widthWidth, int width) {
        // NoOp
    }
}
