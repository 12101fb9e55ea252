/*
 * Draws regular-weight custom-font text in a single pass with a height-scaled drop shadow and no
 * gradient. The shadow colour is resolved from resources once, when the view is constructed.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class YellowTextViewPopup extends CustomFontTextView {

    private int shadowColor;
    private int gradientStart;
    private int gradientEnd;

    public YellowTextViewPopup(Context context) {
        super(context);
        loadColors(context);
    }

    public YellowTextViewPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadColors(context);
    }

    public YellowTextViewPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadColors(context);
    }

    /**
     * Each constructor calls this, so the shadow colour is available to onDraw.
     */
    private void loadColors(Context context) {
        shadowColor = getResources().getColor(R.color.colorShadowYellowPopup);
    }

    @Override
    protected void onDraw(Canvas canvas) {


        // The radius is height/12, bounded to 3..25. Height 30 gives 2, which becomes 3; height 96
        // gives 8; height 312 gives 26, which becomes 25.
        int shadowLayer = 3;
        if (getHeight() / 12 > shadowLayer) {
            shadowLayer = getHeight() / 12;
        }
        if (shadowLayer > 25) {
            shadowLayer = 25;
        }
        // The offset uses the same height/12 as the radius, for example 8 px at height 96.
        // Removing the shader keeps the fill a plain colour.
        getPaint().setShadowLayer(shadowLayer, 0, getHeight() / 12, shadowColor);
        getPaint().setShader(null);


        super.onDraw(canvas);
    }
}
