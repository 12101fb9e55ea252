/*
 * Draws regular-weight custom-font text once, with a drop shadow scaled to the view height and no
 * shader. Only the shadow colour is loaded from resources at construction, and onDraw reads it on
 * every frame.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class YellowTextView extends CustomFontTextView {

    private int shadowColor;
    private int gradientStart;
    private int gradientEnd;

    public YellowTextView(Context context) {
        super(context);
        loadColors(context);
    }

    public YellowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadColors(context);
    }

    public YellowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadColors(context);
    }

    /**
     * Every constructor calls this, so shadowColor is set before drawing.
     */
    private void loadColors(Context context) {
        shadowColor = getResources().getColor(R.color.colorShadowYellow);
    }

    @Override
    protected void onDraw(Canvas canvas) {


        // The radius is height/12, with a floor of 3 and a cap of 25. Height 24 gives 2, which
        // becomes 3; height 120 gives 10; height 360 gives 30, which becomes 25.
        int shadowLayer = 3;
        if (getHeight() / 12 > shadowLayer) {
            shadowLayer = getHeight() / 12;
        }
        if (shadowLayer > 25) {
            shadowLayer = 25;
        }


        // The offset is height/7, for example 10 px at height 70. Clearing the shader keeps the
        // text a solid colour.
        getPaint().setShadowLayer(shadowLayer, 0, getHeight() / 7, shadowColor);
        getPaint().setShader(null);


        super.onDraw(canvas);
    }


}
