package com.cyvitia.sudoku.model;

import com.cyvitia.sudoku.fragments.CardBackFragment;
import com.cyvitia.sudoku.fragments.CardFrontFragment;

/**
 * Pairs the card back and front fragments built by ScreenDataLoader; both are fixed at
 * construction.
 */
public class LoadResult {
    private CardBackFragment primary;
    private CardFrontFragment secondary;

    public LoadResult(CardBackFragment primary, CardFrontFragment secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public CardBackFragment getPrimary() {
        return primary;
    }

    public CardFrontFragment getSecondary() {
        return secondary;
    }
}
