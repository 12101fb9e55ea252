/*
 * Subclasses Android's inputmethodservice Keyboard. Three constructors pass straight through to
 * the matching superclass constructors, and the fourth loads the layout with the plain constructor
 * and records a variant number.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.inputmethodservice.Keyboard;

/**
 * Sudoku board keyboard.
 */
public class SudokuKeyboard extends Keyboard {
    /**
     * Stays 0 unless the four-argument constructor sets it.
     */
    private int keyboardVariant = 0;

    public SudokuKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    public SudokuKeyboard(Context context, int xmlLayoutResId, int modeId) {
        super(context, xmlLayoutResId, modeId);
    }

    public SudokuKeyboard(Context context, int xmlLayoutResId, int modeId, int width, int height) {
        super(context, xmlLayoutResId, modeId, width, height);
    }

    /**
     * Calls the two-argument superclass constructor, so the keyboard gets the default mode and
     * size.
     */
    public SudokuKeyboard(Context context, int xmlLayoutResId, boolean twoHands, int keyboardVariant) {
        super(context, xmlLayoutResId);

        this.keyboardVariant = keyboardVariant;
    }
}
