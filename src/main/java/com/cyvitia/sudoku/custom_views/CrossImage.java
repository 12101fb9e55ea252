/*
 * An ImageView that also holds two caller-set integers, a list position and a length. It only
 * stores and returns them, and both read 0 until they are set.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CrossImage extends ImageView {
    /**
     * Neither value is range-checked here. Whatever the caller stores is returned unchanged.
     */
    private int positionInList;
    private int length;

    public CrossImage(Context context) {
        super(context);
    }

    public CrossImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrossImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getPositionInList() {
        return positionInList;
    }

    public void setPositionInList(int positionInList) {
        this.positionInList = positionInList;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getLength() {
        return length;
    }

}
