/*
 * Draws a bold label twice per frame: a plain-color pass with a deep drop shadow, then a gradient
 * fill pass. It uses its own contact color resources, loaded in the constructors.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class WhiteTextViewContact extends CustomFontBoldTextView {

    private int shadowColor;
    private int gradientStartColor;
    private int gradientEndColor;

    public WhiteTextViewContact(Context context) {
        super(context);
        initColors(context);
    }

    public WhiteTextViewContact(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors(context);
    }

    public WhiteTextViewContact(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initColors(context);
    }

    private void initColors(Context context) {
        shadowColor = getResources().getColor(R.color.colorShadowWhiteContact);
        gradientStartColor = getResources().getColor(R.color.colorGradientWhiteStartContact);
        gradientEndColor = getResources().getColor(R.color.colorGradientWhiteEndContact);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        float offset;
        Shader textShader;

        // First pass draws the shadow, second pass the gradient fill on top
        int shadowLayer = (getHeight()/6 > 4) ? getHeight() / 6 : 4;

        // The radius is height/6 with a floor of 4 and a cap of 25; height 42 gives 7.
        if(shadowLayer > 25)
            shadowLayer = 25;

        // The offset is 2/7 of the height, computed with a single truncation: height 42 gives 12.
        getPaint().setShadowLayer(shadowLayer, 0, getHeight() * 2 / 7, shadowColor);

        // Clears the last frame's gradient so the shadow pass draws in the flat text color.
        getPaint().setShader(null);

        super.onDraw(canvas);

        // Prevents the fill pass from also drawing a shadow.
        getPaint().clearShadowLayer();
        offset = (getHeight() - getTextSize()) / 2 + getTextSize() / 8;

        // The gradient ends a third above the bottom rather than a quarter: height 60 gives y 15
        // to 40, and CLAMP holds the end color below 40.
        textShader = new LinearGradient(0, getHeight()/4, 0, getHeight() - getHeight()/3, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
        getPaint().setShader(textShader);

        super.onDraw(canvas);
    }
}
