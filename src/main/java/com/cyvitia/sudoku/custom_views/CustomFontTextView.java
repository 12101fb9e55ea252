/*
 * Base text view that loads the cached Lato-Bold typeface and sets its text size from the screen's
 * width and density. The shorter constructors chain to the three-argument one, so each
 * construction path applies both settings.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.helpers.FontCache;

public class CustomFontTextView extends TextView {

    private DisplayMetrics displayMetrics;

    public CustomFontTextView(Context context) {
        this(context, null);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, Typeface.NORMAL);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        displayMetrics = context.getResources().getDisplayMetrics();

        // Preview rendering in the layout editor skips both the font lookup and the size change.
        if (!isInEditMode()) {
            Typeface myTypeface = FontCache.getTypeface(context, "Lato-Bold");
            setTypeface(myTypeface);
            // The steps use integer division: a 1080 px wide screen gives 1080/13=83, then
            // 83/4=20. That figure is multiplied by Constants.bufferSize and divided by
            // densityDpi, and setTextSize reads the result as sp.
            setTextSize((displayMetrics.widthPixels/13/4)*Constants.bufferSize/displayMetrics.densityDpi);
        }
    }
}
