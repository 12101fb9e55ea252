/*
 * Draws a bold label twice per frame: a soft shadow pass, then a gradient fill whose span is tied
 * to the view height. The colors come from resources in the constructors.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class WhiteTextViewWelcome2  extends CustomFontBoldTextView {

    private int shadowColor;
    private int gradientStartColor;
    private int gradientEndColor;

    public WhiteTextViewWelcome2(Context context) {
        super(context);
        initColors(context);
    }

    public WhiteTextViewWelcome2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors(context);
    }

    public WhiteTextViewWelcome2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initColors(context);
    }

    private void initColors(Context context) {
        shadowColor = getResources().getColor(R.color.colorShadowWhiteWelcome);
        gradientStartColor = getResources().getColor(R.color.colorGradientWhiteStart);
        gradientEndColor = getResources().getColor(R.color.colorGradientWhiteEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int baseline;
        float offset;
        Shader textShader;

        // First pass draws the shadow, second pass the gradient fill on top
        int shadowLayer = (getHeight()/10 > 4) ? getHeight() / 10 : 4;

        // The radius is height/10 with a floor of 4, then capped at 25; heights of 250 and up all
        // give 25.
        if(shadowLayer > 25)
            shadowLayer = 25;

        // Offset height/9 below the text, for example 8 px for height 72.
        getPaint().setShadowLayer(shadowLayer, 0, getHeight() / 9, shadowColor);

        // Clears the gradient from the last frame before the shadow pass.
        getPaint().setShader(null);

        super.onDraw(canvas);

        offset = (getHeight() - getTextSize()) / 2;
        baseline = (int) ((int) offset + getTextSize() * 7 / 9);

        // Without this, the fill pass would redraw the shadow.
        getPaint().clearShadowLayer();

        // The gradient runs from a quarter of the height to the bottom edge. Height 72 gives y 18
        // to 72, with the start color filling above 18 through CLAMP.
        textShader = new LinearGradient(0, getHeight()/4, 0, getHeight(), gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
        getPaint().setShader(textShader);

        super.onDraw(canvas);
    }
}
