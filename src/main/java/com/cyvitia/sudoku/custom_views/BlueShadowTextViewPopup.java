/*
 * Draws bold Lato text with a drop shadow in the colorShadowBluePopup color. The blur and downward
 * offset are recomputed from the view height each time the view draws.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class BlueShadowTextViewPopup extends CustomFontBoldTextView {

    private int shadowColor;

    public BlueShadowTextViewPopup(Context context) {
        super(context);
        loadColors(context);
    }

    public BlueShadowTextViewPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadColors(context);
    }

    public BlueShadowTextViewPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadColors(context);
    }

    private void loadColors(Context context) {
        shadowColor = getResources().getColor(R.color.colorShadowBluePopup);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int radius = 3;
        // The radius is height/12 using integer division, never below 3 and never above 25. A
        // height of 36 gives 3 and a height of 400 gives 25.
        if (getHeight()/12 > 3) radius = getHeight()/12;
        if (radius > 25) radius = 25;

        // The offset is height/10, so a 120 px view gets radius 10 and offset 12. Removing the
        // shader keeps the glyphs a solid color.
        getPaint().setShadowLayer(radius, 0, getHeight() / 10, shadowColor);
        getPaint().setShader(null);
        super.onDraw(canvas);

    }
}
