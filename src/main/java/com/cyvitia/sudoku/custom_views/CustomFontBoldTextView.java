/*
 * Base text view for the bold styled views in this package. The one- and two-argument constructors
 * chain down to the three-argument one, so every construction path loads a cached typeface from
 * FontCache.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cyvitia.sudoku.helpers.FontCache;

/**
 * Text view that uses the "Lato-Black" font.
 */
public class CustomFontBoldTextView extends TextView {

    /* ------------------------------------------------------------------
     * CONSTRUCTOR(S)
     */

    public CustomFontBoldTextView(Context context) {
        this(context, null);
    }

    public CustomFontBoldTextView(Context context, AttributeSet attrs) {
        this(context, attrs, Typeface.BOLD);
    }

    public CustomFontBoldTextView(Context context, AttributeSet attrs, int typeFaceStyle) {
        super(context, attrs);
        // In the layout editor preview the FontCache lookup is skipped and the default typeface
        // stays in place.
        if (!isInEditMode()) {
            Typeface myTypeface = FontCache.getTypeface(context, "Lato-Black");
            setTypeface(myTypeface);
        }
    }
}
