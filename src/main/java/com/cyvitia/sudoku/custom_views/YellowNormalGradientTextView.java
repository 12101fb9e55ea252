/*
 * Draws regular-weight custom-font text with a long drop shadow under a gradient-filled copy.
 * Colours come from resources at construction. On each draw, the radius, the shadow offset and the
 * gradient line are computed from the view height, and the first pass is drawn with the shadow
 * before the gradient pass.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class YellowNormalGradientTextView extends CustomFontTextView {

    private int shadowColor;
    private int gradientStart;
    private int gradientEnd;

    public YellowNormalGradientTextView(Context context) {
        super(context);
        loadColors(context);
    }

    public YellowNormalGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadColors(context);
    }

    public YellowNormalGradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadColors(context);
    }

    /**
     * Every constructor calls this, so the colour fields are set before drawing.
     */
    private void loadColors(Context context) {
        shadowColor = getResources().getColor(R.color.colorShadowWhite2);
        gradientStart = getResources().getColor(R.color.colorProfileBlueGradiendBegin);
        gradientEnd = getResources().getColor(R.color.colorYellow);
    }

    @Override
    protected void onDraw(Canvas canvas) {



        // The radius is height/8, bounded to 5..25. Height 32 gives 4, which becomes 5; height 100
        // gives 12; height 240 gives 30, which becomes 25.
        int shadowLayer = 5;
        if (getHeight() / 8 > shadowLayer) {
            shadowLayer = getHeight() / 8;
        }

        if (shadowLayer > 25) {
            shadowLayer = 25;
        }


        // Integer maths gives a quarter of the height as the offset, for example 50*2/8=12 px.
        // This is a deeper drop than in the similar views that use height/12.
        getPaint().setShadowLayer(shadowLayer, 0, getHeight() * 2 / 8, shadowColor);
        getPaint().setShader(null);

        super.onDraw(canvas);

        // Cleared so that the gradient pass does not get a shadow of its own.
        getPaint().clearShadowLayer();

        // For height 100, gradientEnd is at y=75 and gradientStart at y=12; CLAMP holds both
        // colours beyond those points.
        Shader textShader=new LinearGradient(0,
                getHeight() - getHeight() / 4, 0, getHeight() / 8,

                gradientEnd,
                gradientStart,
                Shader.TileMode.CLAMP);
        getPaint().setShader(textShader);

        super.onDraw(canvas);
    }
}
