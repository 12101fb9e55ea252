/*
 * Draws a bold label twice per frame: a shadowed plain-color pass, then a gradient fill pass. The
 * gradient end comes from its own resource, colorGradientWhiteEnd2.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class WhiteDialogTextView2 extends CustomFontBoldTextView {

    private int shadowColor;
    private int gradientStartColor;
    private int gradientEndColor;

    public WhiteDialogTextView2(Context context) {
        super(context);
        initColors(context);
    }

    public WhiteDialogTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors(context);
    }

    public WhiteDialogTextView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initColors(context);
    }

    private void initColors(Context context) {
        shadowColor = getResources().getColor(R.color.colorShadowWhite3);
        gradientStartColor = getResources().getColor(R.color.colorGradientWhiteStart);
        gradientEndColor = getResources().getColor(R.color.colorGradientWhiteEnd2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Shader textShader;

        // First pass draws the shadow, second pass the gradient fill on top
        int shadowLayer = (getHeight()/6 > 4) ? getHeight() / 6 : 4;

        // Caps the radius, which is computed as height/6 with a floor of 4; any height of 150 or
        // more gives 25.
        if(shadowLayer > 25)
            shadowLayer = 25;

        // Offset height/16 below the text, which is 4 px for height 64.
        getPaint().setShadowLayer(shadowLayer, 0, getHeight() / 16, shadowColor);

        // Resets the shader left from the previous frame so the shadow pass is not
        // gradient-filled.
        getPaint().setShader(null);

        super.onDraw(canvas);

        // Keeps the fill pass from drawing the shadow again.
        getPaint().clearShadowLayer();

        // The gradient ends at the full height rather than inset from the bottom: height 64 gives
        // y 16 to 64, and CLAMP paints the start color above 16.
        textShader = new LinearGradient(0, getHeight()/4, 0, getHeight(), gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
        getPaint().setShader(textShader);

        super.onDraw(canvas);
    }
}
