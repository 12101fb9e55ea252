/*
 * Draws a Drawable in place of the characters the span covers. getSize reports the width as the
 * right edge of the drawable's current bounds. It also sets the line metrics so that the bounds'
 * bottom lies above the baseline with no descent. draw resets the bounds to an iconSize square and
 * paints the icon with its top two thirds of iconSize above the baseline.
 */
package com.cyvitia.sudoku.custom_views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

public class DrawableReplacementSpan extends ReplacementSpan {

    public static final int STATE_NORMAL = 0;

    public static final int STATE_ACTIVE = 1;

    private final int iconSize;

    protected final Drawable drawable;

    protected final int spanWidth;

    public DrawableReplacementSpan(Drawable drawable, int spanWidth, int iconSize) {
        super();
        this.iconSize = iconSize;
        this.drawable = drawable;
        this.spanWidth = spanWidth;
    }

    public int getSpanWidth() {
        return this.spanWidth;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = drawable.getBounds();
        if (fm != null) {
            fm.ascent = -rect.bottom;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        drawable.setBounds(0, 0, iconSize, iconSize);
        // For iconSize 30 and baseline y 100, the icon spans y 80 to 110, so a third of it sits
        // below the baseline.
        canvas.translate(x, y - (2 * iconSize / 3));
        drawable.draw(canvas);
        canvas.restore();
    }
}
