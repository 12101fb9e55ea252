/*
 * Draws a label twice per frame: plain text with a shadow, then the same text with a vertical
 * gradient fill on top. The constructors set the gray colors. applyGrayStyle and applyBrownStyle
 * swap all three colors together with brownMode, which onDraw reads to choose the shadow shape.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class WhiteDefaultTextViewCoast extends CustomFontTextView {

    private int shadowColor;
    private int gradientStartColor;
    private int gradientEndColor;

    private boolean brownMode = false;

    public WhiteDefaultTextViewCoast(Context context) {
        super(context);
        initColors(context);
    }

    public WhiteDefaultTextViewCoast(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors(context);
    }

    public WhiteDefaultTextViewCoast(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initColors(context);
    }

    private void initColors(Context context) {
        applyGrayStyle();
    }

    /**
     * Neither style method invalidates the view, so switching a view already on screen shows only
     * at its next redraw.
     */
    public void applyGrayStyle() {
        shadowColor = getResources().getColor(R.color.colorShadowWhiteGray);
        gradientStartColor = getResources().getColor(R.color.colorGradientWhiteStart);
        gradientEndColor = getResources().getColor(R.color.colorGradientWhiteEnd);
        brownMode = false;
    }

    public void applyBrownStyle() {
        shadowColor = getResources().getColor(R.color.colorShadowWhiteBrown);
        gradientStartColor = getResources().getColor(R.color.colorGradientWhiteBrownStart);
        gradientEndColor = getResources().getColor(R.color.colorGradientWhiteBrownEnd);
        brownMode = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Shader textShader;
        int shadowLayer;

        // First pass draws the shadow, second pass the gradient fill on top
        if(!brownMode) {
            // Blur radius is height/8 in integer division, clamped to 3..25: height 40 gives 5,
            // height 16 gives 3, height 240 gives 25.
            shadowLayer = (getHeight()/8 > 3) ? getHeight() / 8 : 3;

            if (shadowLayer > 25)
                shadowLayer = 25;

            getPaint().setShadowLayer(shadowLayer, 0, getHeight() / 7, shadowColor);
            // Drops the gradient that the previous frame's fill pass left on the reused paint, so
            // the shadow pass uses the plain text color.
            getPaint().setShader(null);
        } else {
            // Radius 1 with a negative dy gives a thin shadow above the text. Height 60 gives dy
            // -4, and the +1 keeps the offset nonzero for short views.
            getPaint().setShadowLayer(1, 0, -(getHeight()/20+1), shadowColor);
            getPaint().setShader(null);
        }

        super.onDraw(canvas);

        getPaint().clearShadowLayer();

        textShader = new LinearGradient(0, getHeight()/8, 0, getHeight() - getHeight()/8, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
        getPaint().setShader(textShader);

        super.onDraw(canvas);
    }
}
