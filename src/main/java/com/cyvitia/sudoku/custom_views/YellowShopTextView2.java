/*
 * Draws bold custom-font text in two passes. First comes a shadowed pass with no shader, then a
 * shadowless pass filled with a top-to-bottom gradient. Colours are read from resources once per
 * instance. Each frame sizes the shadow and places the gradient using the current view height, and
 * the order puts the gradient glyphs on top of the shadowed ones.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class YellowShopTextView2 extends CustomFontBoldTextView {

    private int shadowColor;
    private int gradientStart;
    private int gradientEnd;

    public YellowShopTextView2(Context context) {
        super(context);
        loadColors(context);
    }

    public YellowShopTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadColors(context);
    }

    public YellowShopTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadColors(context);
    }

    /**
     * All constructors call this after super, so the fields are filled before the first draw.
     */
    private void loadColors(Context context){
        shadowColor = getResources().getColor(R.color.colorShadowYellowPopup2);
        gradientStart = getResources().getColor(R.color.colorGradientShopYellowStart);
        gradientEnd = getResources().getColor(R.color.colorGradientShopYellowEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {





            // The radius is height/6, with 4 as the minimum and 25 as the maximum. Height 20 gives
            // 3, which becomes 4; height 90 gives 15; height 180 gives 30, which becomes 25.
            int shadowLayer = 4;
            if (getHeight() / 6 > shadowLayer) {
                shadowLayer = getHeight() / 6;
            }
            if (shadowLayer > 25) {
                shadowLayer = 25;
            }


            // The shadow drops by height/9, for example 10 px at height 90. Clearing the shader
            // makes this pass use the solid text colour.
            getPaint().setShadowLayer(shadowLayer, 0, getHeight() / 9, shadowColor);
                getPaint().setShader(null);

                super.onDraw(canvas);

                // Removed so that the second pass adds no shadow.
                getPaint().clearShadowLayer();

                float offset =
                (getHeight() - getTextSize()) / 2.0f + getTextSize() / 8.0f;

                // The gradient goes from gradientStart at a quarter of the height to gradientEnd
                // at three quarters, clamped outside; at height 80 that is y=20 to y=60.
                Shader textShader = new LinearGradient(0,
                getHeight() / 4, 0, (getHeight() - (getHeight() / 4)),gradientStart, gradientEnd, Shader.TileMode.CLAMP);
                getPaint().setShader(textShader);


                // This second draw covers the first pass's glyphs, leaving only its shadow visible
                // around them.
                super.onDraw(canvas);

    }
}
