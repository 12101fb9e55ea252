/*
 * Draws a bold label twice per frame: a flat-colored pass carrying a drop shadow, then a vertical
 * gradient fill on top. Both the shadow and gradient colors come from the calendar color
 * resources.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class YellowCalendarTextView extends CustomFontBoldTextView {

    private int shadowColor;
    private int gradientStartColor;
    private int gradientEndColor;

    public YellowCalendarTextView(Context context) {
        super(context);
        initColors(context);
    }

    public YellowCalendarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors(context);
    }

    public YellowCalendarTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initColors(context);
    }

    private void initColors(Context context) {
        shadowColor = getResources().getColor(R.color.colorCalendarYellowShadow);
        gradientStartColor = getResources().getColor(R.color.colorCalendarYellowGradientBegin);
        gradientEndColor = getResources().getColor(R.color.colorCalendarYellowGradientEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Shader textShader;

        // First pass draws the shadow, second pass the gradient fill on top
        int shadowLayer = (getHeight()/6 > 4) ? getHeight() / 6 : 4;

        // The radius is height/6 with a floor of 4 and a cap of 25; height 66 gives 11, height 12
        // gives 4.
        if(shadowLayer > 25)
            shadowLayer = 25;

        // The offset is 2/11 of the height, multiplied before dividing: height 66 gives 12.
        getPaint().setShadowLayer(shadowLayer, 0, getHeight() * 2 / 11, shadowColor);

        // Clears the gradient from the previous frame so the shadow pass is flat.
        getPaint().setShader(null);

        super.onDraw(canvas);

        // Stops the fill pass from painting the shadow again.
        getPaint().clearShadowLayer();

        // The gradient covers the middle half of the height; height 66 gives y 16 to 50.
        textShader = new LinearGradient(0, getHeight()/4, 0, getHeight() - getHeight()/4, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
        getPaint().setShader(textShader);

        super.onDraw(canvas);
    }
}
