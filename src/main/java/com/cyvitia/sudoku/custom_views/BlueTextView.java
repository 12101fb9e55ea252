/*
 * Fills bold Lato text with a vertical two-color gradient taken from the colorProfileBlueGradiend
 * color resources. The gradient is rebuilt from the current height on every draw, and no shadow is
 * drawn.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class BlueTextView extends CustomFontBoldTextView {

    private int shadowColor, gradientStartColor, gradientEndColor;

    public BlueTextView(Context context) {
        super(context);
        loadColors(context);
    }

    public BlueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadColors(context);
    }

    public BlueTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadColors(context);
    }

    private void loadColors(Context context) {
        shadowColor = getResources().getColor(R.color.colorShadowWhite2);
        gradientStartColor = getResources().getColor(R.color.colorProfileBlueGradiendBegin);
        gradientEndColor = getResources().getColor(R.color.colorProfileBlueGradiendEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Clearing any leftover shadow layer first keeps the gradient text flat.
        getPaint().clearShadowLayer();
        // The gradient runs upward from 3/4 of the height, in the end color, to 1/8 of the height,
        // in the start color. CLAMP fills rows outside that band with the nearest edge color. For
        // a height of 80 the band runs from y=60 up to y=10.
        getPaint().setShader(new LinearGradient(0, getHeight() - getHeight() / 4, 0, getHeight() / 8,
                gradientEndColor, gradientStartColor, Shader.TileMode.CLAMP));
        super.onDraw(canvas);

    }
}
