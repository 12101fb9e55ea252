/*
 * Draws a bold label in a single pass with a vertical gradient fill and no shadow. The colors are
 * fixed at construction from resources.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class WhiteShopTextView extends CustomFontBoldTextView {

    private int shadowColor;
    private int gradientStartColor;
    private int gradientEndColor;

    public WhiteShopTextView(Context context) {
        super(context);
        initColors(context);
    }

    public WhiteShopTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors(context);
    }

    public WhiteShopTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initColors(context);
    }

    /**
     * Runs after the superclass constructor, so the view's resources are available here.
     */
    private void initColors(Context context) {
        shadowColor = getResources().getColor(R.color.colorShadowWhite);
        gradientStartColor = getResources().getColor(R.color.colorGradientWhiteStart);
        gradientEndColor = getResources().getColor(R.color.colorGradientWhiteEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        float offset;
        Shader textShader;

        // Removes any shadow layer on the reused paint, so only the gradient fill is drawn.
        getPaint().clearShadowLayer();
        offset = (getHeight() - getTextSize()) / 2 + getTextSize() / 8;

        // The gradient runs from height/4 to height minus height/4 in view coordinates (height 48
        // gives y 12 to 36). CLAMP holds the end colors beyond that range.
        textShader = new LinearGradient(0, getHeight()/4, 0, getHeight() - getHeight()/4, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
        getPaint().setShader(textShader);

        super.onDraw(canvas);
    }

}
