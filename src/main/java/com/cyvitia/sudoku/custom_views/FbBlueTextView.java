/*
 * Paints bold Lato text in two passes: first a solid-color pass with a colorShadowWhiteFB shadow,
 * then a shadow-free pass with a vertical blue gradient drawn over it. The second pass covers the
 * glyphs, leaving only the shadow visible beneath them. Blur, offset and gradient span are all
 * scaled from the text size.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class FbBlueTextView extends CustomFontBoldTextView {

    private int shadowColor, gradientStartColor, gradientEndColor;

    public FbBlueTextView(Context context) {
        super(context);
        loadColors(context);
    }

    public FbBlueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadColors(context);
    }

    public FbBlueTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadColors(context);
    }

    private void loadColors(Context context) {
        shadowColor = getResources().getColor(R.color.colorShadowWhiteFB);
        gradientStartColor = getResources().getColor(R.color.colorProfileBlueGradiendBegin);
        gradientEndColor = getResources().getColor(R.color.colorProfileBlueGradiendEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int radius = 3;
        // The check tests the view height, but the value comes from the text size. Views 23 px
        // tall or less keep 3, and text size 54 gives 9, capped at 25.
        if (getHeight()/6 > 3) radius = (int) (getTextSize()/6);
        if (radius > 25) radius = 25;

        // The offset is 2/9 of the text size, straight down, so text size 54 gives 12.
        getPaint().setShadowLayer(radius, 0, (float) 2 * getTextSize() / 9, shadowColor);
        getPaint().setShader(null);
        super.onDraw(canvas);
        // The shadow must be cleared before the second pass, or the gradient glyphs would cast a
        // second shadow.
        getPaint().clearShadowLayer();
        // The gradient spans y=0 to y=textSize, and CLAMP holds the end color below that.
        getPaint().setShader(new LinearGradient(0, 0, 0, getTextSize(), gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP));
        super.onDraw(canvas);

    }
}
