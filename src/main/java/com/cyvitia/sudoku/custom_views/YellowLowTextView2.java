/*
 * Draws regular-weight custom-font text twice: first with a drop shadow and no shader, then
 * without the shadow and with a vertical gradient. Colours come from resources once per instance.
 * Radius, offset and gradient bounds are taken from the view height on every draw.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class YellowLowTextView2 extends CustomFontTextView {

    private int shadowColor;
    private int gradientStart;
    private int gradientEnd;

    public YellowLowTextView2(Context context) {
        super(context);
        loadColors(context);
    }

    public YellowLowTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadColors(context);
    }

    public YellowLowTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadColors(context);
    }

    /**
     * Called from all three constructors after super, before any draw can occur.
     */
    private void loadColors(Context context){
        shadowColor = getResources().getColor(R.color.colorShadowWhiteGray);
        gradientStart = getResources().getColor(R.color.colorProfileBlueGradiendBegin);
        gradientEnd = getResources().getColor(R.color.colorYellowLow);
    }

    @Override
    protected void onDraw(Canvas canvas) {


        // The radius is height/8, kept between 5 and 25. Height 40 gives 5, which stays 5; height
        // 120 gives 15; height 400 gives 50, which is capped to 25.
        int shadowLayer = 5;
        if (getHeight() / 8 > shadowLayer) {
            shadowLayer = getHeight() / 8;
        }

        if (shadowLayer > 25) {
            shadowLayer = 25;
        }


        // The offset is height/16, a shallower drop than height/12. For example, height 64 gives 4
        // px.
        getPaint().setShadowLayer(shadowLayer, 0, getHeight() / 16, shadowColor);
        getPaint().setShader(null);

        super.onDraw(canvas);

        // Cleared so that the gradient pass lays down no extra shadow.
        getPaint().clearShadowLayer();

        // The gradient runs upward, from gradientEnd at y = height-height/4 to gradientStart at y
        // = height/8; for height 64 that is y=48 to y=8.
        Shader textShader=new LinearGradient(0,
                getHeight() - getHeight() / 4, 0, getHeight() / 8,
                gradientEnd,
                gradientStart,
                Shader.TileMode.CLAMP);
        getPaint().setShader(textShader);

        // The shader is left on the paint; the next frame clears it with setShader(null) before
        // the shadow pass.
        super.onDraw(canvas);
    }
}
