/*
 * Draws a label in two passes each frame: a plain-colored pass carrying a gray drop shadow, then a
 * vertical gradient fill over it. The colors are loaded once from resources in the constructors.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class WhiteDefaultTextViewSmall extends CustomFontTextView {

    private int shadowColor;
    private int gradientStartColor;
    private int gradientEndColor;

    public WhiteDefaultTextViewSmall(Context context) {
        super(context);
        initColors(context);
    }

    public WhiteDefaultTextViewSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors(context);
    }

    public WhiteDefaultTextViewSmall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initColors(context);
    }

    private void initColors(Context context) {
        shadowColor = getResources().getColor(R.color.colorShadowWhiteGray);
        gradientStartColor = getResources().getColor(R.color.colorGradientWhiteStart);
        gradientEndColor = getResources().getColor(R.color.colorGradientWhiteEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        float offset;
        Shader textShader;

        // First pass draws the shadow, second pass the gradient fill on top
        int shadowLayer = (getHeight()/8 > 3) ? getHeight() / 8 : 3;

        // The blur radius is height/8 with a floor of 3, and here it is capped at 25; height 240
        // gives 30 before the cap.
        if(shadowLayer > 25)
            shadowLayer = 25;

        // The shadow sits height/7 below the text, for example 5 px for height 40.
        getPaint().setShadowLayer(shadowLayer, 0, getHeight() / 7, shadowColor);

        getPaint().setShader(null);

        super.onDraw(canvas);

        // Removed so the fill pass does not paint a second shadow.
        getPaint().clearShadowLayer();
        offset = (getHeight() - getTextSize()) / 2 + getTextSize() / 8;

        // The gradient spans y height/4 to three quarters of the height, for example 20 to 60 for
        // height 80; CLAMP paints the end colors outside that band.
        textShader = new LinearGradient(0, getHeight()/4, 0, getHeight() - getHeight()/4, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
        getPaint().setShader(textShader);

        super.onDraw(canvas);
    }
}
