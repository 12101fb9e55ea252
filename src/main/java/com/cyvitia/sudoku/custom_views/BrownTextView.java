/*
 * Fills Lato-Bold text, sized from the screen width by CustomFontTextView, with a top-to-bottom
 * gradient between the colorGradientBrownStart and colorGradientBrownEnd resources. The gradient
 * is recreated from the current height on every draw, and no shadow is drawn.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class BrownTextView extends CustomFontTextView{

    private int shadowColor, gradientStartColor, gradientEndColor;

    public BrownTextView(Context context) {
        super(context);
        loadColors(context);
    }

    public BrownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadColors(context);
    }

    public BrownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadColors(context);
    }

    private void loadColors(Context context) {
        shadowColor = getResources().getColor(R.color.colorShadowBrown);
        gradientStartColor = getResources().getColor(R.color.colorGradientBrownStart);
        gradientEndColor = getResources().getColor(R.color.colorGradientBrownEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int radius = getHeight() / 6 > 4 ? getHeight() / 6 : 4;
        if (radius > 25) radius = 25;
        radius = getHeight() / 40 < 1 ? 1 : getHeight() / 40;

        // The shadow is cleared before drawing, so the paint carries only the gradient.
        getPaint().clearShadowLayer();
        // The gradient spans 1/8 to 7/8 of the height, with the start color on top. With CLAMP,
        // the top and bottom eighths stay solid in the edge colors. A height of 80 gives y=10 to
        // y=70.
        getPaint().setShader(new LinearGradient(0, getHeight() / 8, 0, getHeight() * 7 / 8, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP));

        super.onDraw(canvas);

    }
}
