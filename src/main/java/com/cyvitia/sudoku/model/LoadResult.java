/*
 * Immutable pair of the back and front card fragments that ScreenDataLoader.loadInBackground
 * returns as its result. Both references are fixed in the constructor, and there are no setters.
 */
package com.cyvitia.sudoku.model;

import com.cyvitia.sudoku.fragments.CardBackFragment;
import com.cyvitia.sudoku.fragments.CardFrontFragment;

public class LoadResult {
    private CardBackFragment backFragment;
    private CardFrontFragment frontFragment;

    public LoadResult(CardBackFragment backFragment, CardFrontFragment frontFragment) {
        this.backFragment = backFragment;
        this.frontFragment = frontFragment;
    }

    public CardBackFragment getBackFragment() {
        return backFragment;
    }

    public CardFrontFragment getFrontFragment() {
        return frontFragment;
    }
}
