/*
 * Draws a bold label in one pass with a vertical gradient from the awards color resources and no
 * shadow.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class YellowAwardsTextView extends CustomFontBoldTextView {

    private int shadowColor;
    private int gradientStartColor;
    private int gradientEndColor;

    public YellowAwardsTextView(Context context) {
        super(context);
        initColors(context);
    }

    public YellowAwardsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors(context);
    }

    public YellowAwardsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initColors(context);
    }

    /**
     * Resolved once at construction; onDraw reuses these values every frame.
     */
    private void initColors(Context context) {
        shadowColor = getResources().getColor(R.color.colorAwardsYellowShadow);
        gradientStartColor = getResources().getColor(R.color.colorAwardsYellowGradientBegin);
        gradientEndColor = getResources().getColor(R.color.colorAwardsYellowGradientEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Shader textShader;

        // Clears any shadow layer the reused paint carries, so nothing is drawn under the fill.
        getPaint().clearShadowLayer();

        // The gradient spans height/8 to height minus height/8, a wider band than a quarter inset;
        // height 64 gives y 8 to 56, with clamped colors outside.
        textShader = new LinearGradient(0, getHeight()/8, 0, getHeight() - getHeight()/8, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
        getPaint().setShader(textShader);

        super.onDraw(canvas);
    }
}
