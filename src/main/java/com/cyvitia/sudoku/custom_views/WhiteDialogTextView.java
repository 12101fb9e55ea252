/*
 * Draws a bold label twice per frame: first with a soft shadow in plain color, then with a
 * vertical gradient on top. The colors come from resources once, in the constructors.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class WhiteDialogTextView extends CustomFontBoldTextView{

    private int shadowColor;
    private int gradientStartColor;
    private int gradientEndColor;

    public WhiteDialogTextView(Context context) {
        super(context);
        initColors(context);
    }

    public WhiteDialogTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors(context);
    }

    public WhiteDialogTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initColors(context);
    }

    private void initColors(Context context) {
        shadowColor = getResources().getColor(R.color.colorShadowWhite3);
        gradientStartColor = getResources().getColor(R.color.colorGradientWhiteStart);
        gradientEndColor = getResources().getColor(R.color.colorGradientWhiteEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Shader textShader;

        // First pass draws the shadow, second pass the gradient fill on top
        int shadowLayer = (getHeight()/6 > 4) ? getHeight() / 6 : 4;

        // The radius starts as height/6 with a floor of 4, then is capped at 25: height 60 gives
        // 10, height 18 gives 4.
        if(shadowLayer > 25)
            shadowLayer = 25;

        // Offset downward by height/12, which is 5 px for height 60.
        getPaint().setShadowLayer(shadowLayer, 0, getHeight() / 12, shadowColor);

        // Clears the gradient left on the reused paint by the last frame's fill pass before the
        // shadow is drawn.
        getPaint().setShader(null);

        super.onDraw(canvas);

        getPaint().clearShadowLayer();

        // The gradient runs from a quarter to three quarters of the height; height 60 gives y 15
        // to 45.
        textShader = new LinearGradient(0, getHeight()/4, 0, getHeight() - getHeight()/4, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
        getPaint().setShader(textShader);

        super.onDraw(canvas);
    }

}
